package cn.com.qj.bff.domain.reb;

import java.math.BigDecimal;
import lombok.Data;

/** A member of a rebate, with the amounts reached in Q1..Q4. */
@Data
public class RebPointsUsersDomain {

    private Integer pointsuserId;

    /**
     * Overwritten with the rebate's code and tenant when saved with it. userinfoCode is what the
     * detail page filters on.
     */
    private String pointsCode;

    private String userinfoCode;

    private BigDecimal pointsuserUserRatio1;

    private BigDecimal pointsuserUserRatio2;

    private BigDecimal pointsuserUserRatio3;

    private BigDecimal pointsuserUserRatio4;

    private String tenantCode;
}
