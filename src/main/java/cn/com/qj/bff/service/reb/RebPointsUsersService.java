/*
 * Pages the member rows of rebates through the shared query helper. It filters by pointsCode and
 * tenantCode only when the map holds non-blank values, and orders by pointsuser_id.
 */
package cn.com.qj.bff.service.reb;

import cn.com.qj.bff.domain.reb.RebPointsUsersReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RebPointsUsersService {

    @Autowired
    private RebQueryHelper rebQueryHelper;

    public SupQueryResult<RebPointsUsersReDomain> queryPointsUsersPage(Map<String, Object> map) {
        return rebQueryHelper.queryPage("reb_points_users", "pointsuser_id", RebPointsUsersReDomain.class, map, "pointsCode", "tenantCode");
    }
}
