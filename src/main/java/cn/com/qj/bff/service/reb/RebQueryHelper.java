/*
 * Builds the shared paged SELECT for the rebate services and inserts beans through Spring's
 * SimpleJdbcInsert. queryPage turns each present key into a WHERE condition. It then runs a COUNT
 * with the same arguments for the total, and finally the ordered, optionally limited SELECT. The
 * table may be a parenthesised subquery with an alias.
 */
package cn.com.qj.bff.service.reb;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.StringUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Component;

@Component
public class RebQueryHelper {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /** The rows matching the keys present in param: names as a part when fuzzy, newest first when order, a page when rows. */
    public <T> SupQueryResult<T> queryPage(String table, String idColumn, Class<T> type, Map<String, Object> param, String... keys) {
        // The always-true start lets every filter be appended with AND.
        StringBuilder where = new StringBuilder(" WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        for (String key : keys) {
            Object value = param.get(key);
            // Blank values, including empty strings from a form, add no condition.
            if (StringUtils.isBlank(value)) {
                continue;
            }
            // Converts camelCase to snake_case: pointsDatetype becomes points_datetype, and
            // tenantCode becomes tenant_code.
            String column = key.replaceAll("([A-Z])", "_$1").toLowerCase();
            // Only a Boolean true turns fuzzy on; a String "true" from request parameters does not
            // match.
            boolean like = Boolean.TRUE.equals(param.get("fuzzy")) && key.endsWith("Name");
            where.append(" AND ").append(column).append(like ? " LIKE ?" : " = ?");
            args.add(like ? "%" + value + "%" : value);
        }
        SupQueryResult<T> result = new SupQueryResult<>();
        result.setTotal(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table + where, Long.class, args.toArray()));
        // order likewise needs a Boolean true for DESC; otherwise rows come ascending by id.
        String sql = "SELECT * FROM " + table + where + " ORDER BY " + idColumn + (Boolean.TRUE.equals(param.get("order")) ? " DESC" : "");
        if (!StringUtils.isBlank(param.get("rows"))) {
            int rows = Integer.parseInt(param.get("rows").toString());
            int page = StringUtils.isBlank(param.get("page")) ? 1 : Integer.parseInt(param.get("page").toString());
            // Example: rows 10 and page 3 give LIMIT 10 OFFSET 20; with no page, it is page 1.
            sql += " LIMIT " + rows + " OFFSET " + (page - 1) * rows;
        }
        // BeanPropertyRowMapper fills properties from snake_case columns and ignores columns that
        // have no property.
        result.setList(jdbcTemplate.query(sql, BeanPropertyRowMapper.newInstance(type), args.toArray()));
        return result;
    }

    /** Inserts the bean into the table, answering the generated id. */
    public Number insert(String table, String idColumn, Object bean) {
        // The generated key column is left out of the insert; each other column takes the bean
        // property of the matching name, if there is one.
        return new SimpleJdbcInsert(jdbcTemplate).withTableName(table).usingGeneratedKeyColumns(idColumn)
                .executeAndReturnKey(new BeanPropertySqlParameterSource(bean));
    }
}
