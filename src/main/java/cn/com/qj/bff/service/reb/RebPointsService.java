/*
 * Keeps a rebate and its goods and members in step across three tables that share the rebate's
 * points code and tenant code. Saving inserts the rebate and then its lists. Updating reloads the
 * stored row, overlays the request's non-null fields, writes the scalar columns and replaces any
 * list the request carried. Deleting removes all three sets of rows. Save, update and delete each
 * run in one transaction, so a failing list insert undoes the rebate write.
 */
package cn.com.qj.bff.service.reb;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.reb.MaiHeRebPoints;
import cn.com.qj.bff.domain.reb.RebPointsDomain;
import cn.com.qj.bff.domain.reb.RebPointsReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.StringUtils;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RebPointsService {

    /** The filters of the rebates; the last one, of their members only. */
    private static final String[] KEYS = {"tenantCode", "pointsCode", "pointsName", "pointsDatetype", "pointsDatatype", "dataState", "userinfoCode"};

    /** Each member of a rebate, joined to the rebate. */
    private static final String MEMBERS = "(SELECT p.*, u.userinfo_code, u.pointsuser_user_ratio1, u.pointsuser_user_ratio2,"
            + " u.pointsuser_user_ratio3, u.pointsuser_user_ratio4 FROM reb_points p JOIN reb_points_users u"
            + " ON u.points_code = p.points_code AND u.tenant_code = p.tenant_code) m";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private RebQueryHelper rebQueryHelper;

    /**
     * Answers the generated points_id; the rebate row is inserted before its lists, which are
     * stamped with the code settled here.
     */
    @Transactional
    public HtmlJsonReBean savePoints(RebPointsDomain rebPointsDomain) {
        // A blank code gets a random UUID, because the goods and member rows are tied to the
        // rebate only by this code.
        if (StringUtils.isBlank(rebPointsDomain.getPointsCode())) {
            rebPointsDomain.setPointsCode(UUID.randomUUID().toString());
        }
        // New rebates start in state 0 unless the caller gives one, so a later updatePointsState
        // from 0 finds them.
        if (rebPointsDomain.getDataState() == null) {
            rebPointsDomain.setDataState(0);
        }
        // points_id is left to the database, and the generated key is not written back onto
        // rebPointsDomain.
        Number pointsId = rebQueryHelper.insert("reb_points", "points_id", rebPointsDomain);
        saveLists(rebPointsDomain);
        return new HtmlJsonReBean(pointsId.intValue());
    }

    /**
     * Loads only the reb_points row, so the goods and members lists stay null. Answers null when
     * no row has that id, including a null id, since = NULL matches nothing.
     */
    public RebPointsReDomain getPoints(Integer pointsId) {
        List<RebPointsReDomain> list = jdbcTemplate.query("SELECT * FROM reb_points WHERE points_id = ?",
                BeanPropertyRowMapper.newInstance(RebPointsReDomain.class), pointsId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Transactional
    public HtmlJsonReBean updatePoints(RebPointsDomain rebPointsDomain) {
        // Reloads the stored row so that fields the request leaves null keep their stored values.
        RebPointsReDomain points = getPoints(rebPointsDomain.getPointsId());
        if (points == null) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "no such rebate");
        }
        rebPointsDomain.setPointsCode(points.getPointsCode()); // the code ties the goods and members to the rebate
        // Copies the request's non-null properties onto the stored row, lists included; a null
        // list in the request leaves points' list null, so saveList keeps the old rows.
        BeanUtils.copyAllPropertysNotNull(points, rebPointsDomain);
        // Only these five columns change; points_code and tenant_code are not rewritten.
        jdbcTemplate.update("UPDATE reb_points SET points_name = ?, points_datetype = ?, points_datatype = ?, memo = ?, data_state = ?"
                + " WHERE points_id = ?", points.getPointsName(), points.getPointsDatetype(), points.getPointsDatatype(),
                points.getMemo(), points.getDataState(), points.getPointsId());
        // Example: a request with a goods list and no members list replaces the goods rows and
        // keeps the member rows.
        saveLists(points);
        return new HtmlJsonReBean(points.getPointsId());
    }

    @Transactional
    public HtmlJsonReBean deletePoints(Integer pointsId) {
        // A second delete of the same id finds nothing and answers the error.
        RebPointsReDomain points = getPoints(pointsId);
        if (points == null) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "no such rebate");
        }
        // All three deletes match on the stored code and tenant, so the rebate's goods and members
        // go with it inside the same transaction.
        deleteList("reb_points", points);
        deleteList("reb_points_goods", points);
        deleteList("reb_points_users", points);
        return new HtmlJsonReBean(pointsId);
    }

    public SupQueryResult<RebPointsReDomain> queryPointsPage(Map<String, Object> map) {
        // copyOf keeps the first six keys and drops userinfoCode, which filters members only.
        return rebQueryHelper.queryPage("reb_points", "points_id", RebPointsReDomain.class, map, Arrays.copyOf(KEYS, 6));
    }

    /**
     * A compare-and-set: the row changes only if it still holds oldDataState, so two switches from
     * the same state cannot both succeed. A null oldDataState never matches.
     */
    public HtmlJsonReBean updatePointsState(Integer pointsId, Integer dataState, Integer oldDataState, Map<String, Object> map) {
        int updated = jdbcTemplate.update("UPDATE reb_points SET data_state = ? WHERE points_id = ? AND data_state = ?",
                dataState, pointsId, oldDataState);
        // Zero rows means either no such id or a different current state; both answer the same
        // error.
        return updated == 0 ? new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "no rebate in that state") : new HtmlJsonReBean(pointsId);
    }

    /**
     * All seven keys apply, so a userinfoCode limits the page to that member's rebates. Without
     * it, a rebate with three members gives three rows and one with no members gives none; total
     * counts these rows.
     */
    public SupQueryResult<MaiHeRebPoints> queryPointsPageDetailes(Map<String, Object> map) {
        return rebQueryHelper.queryPage(MEMBERS, "points_id", MaiHeRebPoints.class, map, KEYS);
    }

    /** The goods and members lists that the rebate carries replace its old ones, stamped with its code and tenant. */
    private void saveLists(RebPointsDomain points) {
        saveList("reb_points_goods", "points_goods_id", points.getRebPointsGoodsDomainList(), points);
        saveList("reb_points_users", "pointsuser_id", points.getRebPointsUsersDomainList(), points);
    }

    /**
     * A null list means the caller left it alone, so the stored rows stay; an empty list deletes
     * them all and inserts none.
     */
    private void saveList(String table, String idColumn, List<?> list, RebPointsDomain points) {
        if (list == null) {
            return;
        }
        // Old rows are deleted before the new ones are inserted, and each new row gets a fresh
        // generated id, so the ids of replaced rows are lost.
        deleteList(table, points);
        for (Object item : list) {
            // Each item needs writable pointsCode and tenantCode properties, or BeanWrapper
            // throws; both domain item types have them.
            BeanWrapper wrapper = new BeanWrapperImpl(item);
            wrapper.setPropertyValue("pointsCode", points.getPointsCode());
            wrapper.setPropertyValue("tenantCode", points.getTenantCode());
            rebQueryHelper.insert(table, idColumn, item);
        }
    }

    private void deleteList(String table, RebPointsDomain points) {
        // Child rows are tied to their rebate by code and tenant, not by id, so both are matched
        // here.
        jdbcTemplate.update("DELETE FROM " + table + " WHERE points_code = ? AND tenant_code = ?", points.getPointsCode(), points.getTenantCode());
    }
}
