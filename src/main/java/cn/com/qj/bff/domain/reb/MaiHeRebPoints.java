/*
 * A rebate as one member sees it: each row of the rebates-joined-to-members query maps onto it,
 * adding that member's code and four quarterly amounts to the rebate's own fields.
 */
package cn.com.qj.bff.domain.reb;

import java.math.BigDecimal;
import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** A rebate as one member sees it. */
@Data
@EqualsAndHashCode(callSuper = true)
public class MaiHeRebPoints extends RebPointsDomain {

    private String userinfoCode;

    private BigDecimal pointsuserUserRatio1;

    private BigDecimal pointsuserUserRatio2;

    private BigDecimal pointsuserUserRatio3;

    private BigDecimal pointsuserUserRatio4;

    private String orderTarget;

    private List<MaiHeRebPointsExt> maiHeRebPointsExtlist;
}
