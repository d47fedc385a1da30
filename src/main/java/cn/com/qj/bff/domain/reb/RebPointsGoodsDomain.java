package cn.com.qj.bff.domain.reb;

import lombok.Data;

/** A goods of a rebate, with its targets for Q1..Q3 (op1..op3) and Q4 (term). */
@Data
public class RebPointsGoodsDomain {

    private Integer pointsGoodsId;

    /**
     * Overwritten with the rebate's code when saved with it, together with tenantCode.
     */
    private String pointsCode;

    private String goodsCode;

    private String pointsGoodsOp1;

    private String pointsGoodsOp2;

    private String pointsGoodsOp3;

    private String pointsGoodsTerm;

    private String tenantCode;
}
