/*
 * Adds no members; it is the row type of the paged member query.
 */
package cn.com.qj.bff.domain.reb;

public class RebPointsUsersReDomain extends RebPointsUsersDomain {
}
