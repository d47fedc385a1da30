/*
 * A rebate as stored in reb_points. Its scalar fields map to columns, while the goods and members
 * lists are saved as separate rows tied to it by code and tenant.
 */
package cn.com.qj.bff.domain.reb;

import java.util.List;
import lombok.Data;

@Data
public class RebPointsDomain {

    private Integer pointsId;

    private String pointsCode;

    private String pointsName;

    /** 1 single goods, 2 monthly, 3 quarterly or yearly. */
    private String pointsDatetype;

    /** 1 quarterly, 2 yearly. */
    private String pointsDatatype;

    private String memo;

    private Integer dataState;

    private String tenantCode;

    private List<RebPointsGoodsDomain> rebPointsGoodsDomainList;

    private List<RebPointsUsersDomain> rebPointsUsersDomainList;
}
