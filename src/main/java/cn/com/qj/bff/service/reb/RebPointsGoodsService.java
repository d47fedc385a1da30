/*
 * Pages the goods rows of rebates through the shared query helper. It filters by pointsCode and
 * tenantCode only when the map holds non-blank values, and orders by points_goods_id.
 */
package cn.com.qj.bff.service.reb;

import cn.com.qj.bff.domain.reb.RebPointsGoodsReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RebPointsGoodsService {

    @Autowired
    private RebQueryHelper rebQueryHelper;

    public SupQueryResult<RebPointsGoodsReDomain> queryPointsGoodsPage(Map<String, Object> map) {
        return rebQueryHelper.queryPage("reb_points_goods", "points_goods_id", RebPointsGoodsReDomain.class, map, "pointsCode", "tenantCode");
    }
}
