/*
 * Adds no members; getPoints and the rebate page map rows into it.
 */
package cn.com.qj.bff.domain.reb;

public class RebPointsReDomain extends RebPointsDomain {
}
