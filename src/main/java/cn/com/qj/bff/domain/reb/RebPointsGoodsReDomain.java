/*
 * Adds no members; it is the row type of the paged goods query.
 */
package cn.com.qj.bff.domain.reb;

public class RebPointsGoodsReDomain extends RebPointsGoodsDomain {
}
