/*
 * One quarter's goods target and the member's progress toward it, as text.
 */
package cn.com.qj.bff.domain.reb;

import lombok.Data;

@Data
public class MaiHeRebPointsExt {

    private String orderTarget;

    private String targetProgressValue;

    private String quarterlyAssessment;
}
