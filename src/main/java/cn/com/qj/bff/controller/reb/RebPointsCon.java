/*
 * Spring MVC controller under /web/reb/points that exposes JSON endpoints to create, read, update,
 * delete, page-query and change the state of rebate points records, passing each request to
 * RebPointsService once its input has been checked for blanks. Save and update parse the record
 * from a JSON string and take the tenant from the request. getPoints attaches the record's goods
 * and users lists, both looked up by tenant and points code. queryPointsPageDetailes limits a page
 * query to the session user's parent code and tenant. For each record it then loads the goods rows
 * and builds a copy carrying a memo label; quarterly rebates also get per-quarter targets and
 * progress ratios. The injected services are the only shared state.
 */
package cn.com.qj.bff.controller.reb;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.reb.MaiHeRebPoints;
import cn.com.qj.bff.domain.reb.MaiHeRebPointsExt;
import cn.com.qj.bff.domain.reb.RebPointsDomain;
import cn.com.qj.bff.domain.reb.RebPointsGoodsDomain;
import cn.com.qj.bff.domain.reb.RebPointsGoodsReDomain;
import cn.com.qj.bff.domain.reb.RebPointsReDomain;
import cn.com.qj.bff.domain.reb.RebPointsUsersDomain;
import cn.com.qj.bff.domain.reb.RebPointsUsersReDomain;
import cn.com.qj.bff.service.reb.RebPointsGoodsService;
import cn.com.qj.bff.service.reb.RebPointsService;
import cn.com.qj.bff.service.reb.RebPointsUsersService;
import cn.com.qj.bff.springmvc.SpringmvcController;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/web/reb/points", name = "返利开启  使用比例")
public class RebPointsCon extends SpringmvcController{

    /**
     * Prefix for the log keys, so each error reads like "reb.points.con.savePoints".
     */
    private static String CODE = "reb.points.con";

    @Autowired
    private RebPointsService rebPointsService;

    @Override
    protected String getContext() {
        // Context name handed to the SpringmvcController base class.
        return "points";
    }

    @Autowired
    RebPointsGoodsService rebPointsGoodsService;

    @Autowired
    RebPointsUsersService rebPointsUsersService;

    @RequestMapping(value = "savePoints.json", name = "增加返利开启  使用比例")
    @ResponseBody
    public HtmlJsonReBean savePoints(HttpServletRequest request, String rebPointsDomainStr) {
        // A blank payload returns an error bean whose message is "null", and the service is not
        // called.
        if  (StringUtils.isBlank(rebPointsDomainStr)) {
            logger.error(CODE + ".savePoints", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        RebPointsDomain rebPointsDomain = JsonUtil.buildNormalBinder().getJsonToObject(rebPointsDomainStr, RebPointsDomain.class);
        // Any tenantCode sent in the JSON is replaced by the tenant resolved from the request.
        rebPointsDomain.setTenantCode(getTenantCode(request));
        return rebPointsService.savePoints(rebPointsDomain);
    }

    @RequestMapping(value = "getPoints.json", name = "获取返利开启  使用比例信息")
    @ResponseBody
    public RebPointsReDomain getPoints(Integer pointsId) {
        // A missing id gives a null response body before any service call.
        if  (StringUtils.isBlank(pointsId)) {
            logger.error(CODE + ".getPoints", "param is null");
            return null;
        }
        RebPointsReDomain points = rebPointsService.getPoints(pointsId);
        // When no record exists, null is returned and the goods and users lookups are skipped.
        if(points==null){
            return points;
        }
        /********************** 商品 **********************/
        Map<String, Object> map = new HashMap<>();
        // One map, keyed by the record's own tenant and points code, filters both the goods query
        // and the users query below.
        map.put("tenantCode", points.getTenantCode());
        map.put("pointsCode", points.getPointsCode());
        List<RebPointsGoodsDomain> rebPointsGoodsDomainList = new ArrayList<>();
        // Only the rows of the returned page are used; a null or empty result leaves an empty
        // list, so the record never gets a null goods list.
        SupQueryResult<RebPointsGoodsReDomain> rebPointsGoodsReDomainSupQueryResult = rebPointsGoodsService.queryPointsGoodsPage(map);
        if (rebPointsGoodsReDomainSupQueryResult != null && CollectionUtils.isNotEmpty(rebPointsGoodsReDomainSupQueryResult.getList())) {
            for (RebPointsGoodsReDomain rebPointsGoodsReDomain : rebPointsGoodsReDomainSupQueryResult.getList()) {
                // Each RebPointsGoodsReDomain goes into the RebPointsGoodsDomain list as its
                // supertype.
                rebPointsGoodsDomainList.add(rebPointsGoodsReDomain);
            }
        }
        points.setRebPointsGoodsDomainList(rebPointsGoodsDomainList);
        /********************** 会员 **********************/
        List<RebPointsUsersDomain> rebPointsUsersDomainList = new ArrayList<>();
        SupQueryResult<RebPointsUsersReDomain> rebPointsUsersReDomainSupQueryResult = rebPointsUsersService.queryPointsUsersPage(map);
        if (rebPointsUsersReDomainSupQueryResult != null && CollectionUtils.isNotEmpty(rebPointsUsersReDomainSupQueryResult.getList())) {
            for (RebPointsUsersReDomain rebPointsUsersReDomain : rebPointsUsersReDomainSupQueryResult.getList()) {
                rebPointsUsersDomainList.add(rebPointsUsersReDomain);
            }
        }
        // As with goods, a null or empty users result sets an empty list rather than null.
        points.setRebPointsUsersDomainList(rebPointsUsersDomainList);
        return points;
    }

    @RequestMapping(value = "updatePoints.json", name = "更新返利开启  使用比例")
    @ResponseBody
    public HtmlJsonReBean updatePoints(HttpServletRequest request, String rebPointsDomainStr) {
        if  (StringUtils.isBlank(rebPointsDomainStr)) {
            logger.error(CODE + ".updatePoints", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        RebPointsDomain rebPointsDomain = JsonUtil.buildNormalBinder().getJsonToObject(rebPointsDomainStr, RebPointsDomain.class);
        // The tenant comes from the request, as in savePoints, so an update cannot switch the
        // record to another tenant through the JSON.
        rebPointsDomain.setTenantCode(getTenantCode(request));
        return rebPointsService.updatePoints(rebPointsDomain);
    }

    @RequestMapping(value = "deletePoints.json", name = "删除返利开启  使用比例")
    @ResponseBody
    public HtmlJsonReBean deletePoints(Integer pointsId) {
        // Same guard as getPoints, but the caller receives an error bean instead of null.
        if  (StringUtils.isBlank(pointsId)) {
            logger.error(CODE + ".deletePoints", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return rebPointsService.deletePoints(pointsId);
    }

    @RequestMapping(value = "queryPointsPage.json", name = "查询返利开启  使用比例分页列表")
    @ResponseBody
    public SupQueryResult<RebPointsReDomain> queryPointsPage(HttpServletRequest request) {
        // The order and fuzzy flags are added only when request parameters were assembled; a null
        // map is passed to the service unchanged.
        Map<String, Object> param = assemMapParam(request);
        if(null!=param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return rebPointsService.queryPointsPage(param);
    }

    @RequestMapping(value = "updatePointsState.json", name = "更新返利开启  使用比例状态")
    @ResponseBody
    public HtmlJsonReBean updatePointsState(String pointsId, Integer dataState, Integer oldDataState) {
        if  (StringUtils.isBlank(pointsId)) {
            logger.error(CODE + ".updatePointsState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The id arrives as a string, and a non-numeric value makes Integer.valueOf throw
        // NumberFormatException; the fourth argument is passed as null.
        return rebPointsService.updatePointsState(Integer.valueOf(pointsId), dataState, oldDataState, null);
    }

    /**
     * 查询返利列详情
     *
     * @param request
     * @return SupQueryResult<MaiHeRebPoints>
     */
    @ResponseBody
    @RequestMapping(value = "queryPointsPageDetailes.json", name = "查询返利列详情")
    public SupQueryResult<MaiHeRebPoints> queryPointsPageDetailes(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if(null!=param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // Without a session an empty result comes back, so an anonymous caller gets no rows
        // instead of an error.
        UserSession userSession = getUserSession(request);
        if(null==userSession){
            logger.error( CODE + ".queryPointsPageDetailes.userSession", "userSession is null");
            return new SupQueryResult<MaiHeRebPoints>();
        }
        // Records are scoped to the user's parent code, not to the user's own code.
        String userinfoCode= userSession.getUserPcode();
        if(null==userinfoCode){
            logger.error( CODE + ".queryPointsPageDetailes.userinfoCode", "userinfoCode is null");
            return new SupQueryResult<MaiHeRebPoints>();
        }
        // These puts override any request parameters of the same name, so the caller cannot widen
        // the scope.
        param.put("userinfoCode",userinfoCode);
        param.put("tenantCode",getTenantCode(request));
        SupQueryResult<MaiHeRebPoints> maiHeRebPointsSupQueryResult = rebPointsService.queryPointsPageDetailes(param);
        List<MaiHeRebPoints> maiHeRebPointsList = maiHeRebPointsSupQueryResult.getList();
        // An empty page is logged at error level and replaced by a new empty result, so the
        // service's paging data is dropped.
        if (ListUtil.isEmpty(maiHeRebPointsList)) {
            logger.error( CODE + ".queryPointsPageDetailes.maiHeRebPointsList", "maiHeRebPointsList is null");
            return new SupQueryResult<MaiHeRebPoints>();
        }
        // Records that have no goods rows are skipped, so the built list can hold fewer entries
        // than the page.
        List<MaiHeRebPoints> maiHeRebPointsListResult = new ArrayList<>(maiHeRebPointsSupQueryResult.getList().size());
        for (MaiHeRebPoints maiHeRebPoints : maiHeRebPointsList) {
            String pointsCode = maiHeRebPoints.getPointsCode();
            Map<String, Object> pointsGoodsmap = new HashMap<>();
            // Unlike getPoints, this goods lookup is filtered by points code alone, without the
            // tenant.
            pointsGoodsmap.put("pointsCode",pointsCode);
            SupQueryResult<RebPointsGoodsReDomain> rebPointsGoodsReDomainSupQueryResult = rebPointsGoodsService.queryPointsGoodsPage(pointsGoodsmap);
            List<RebPointsGoodsReDomain> pointsGoodslist = rebPointsGoodsReDomainSupQueryResult.getList();
            if (ListUtil.isEmpty(pointsGoodslist)) {
                logger.error( CODE + ".queryPointsPageDetailes.pointsGoodslist", "pointsGoodslist is null");
                continue;
            }
            // A fresh object receives every non-null property of the source after the memo and
            // target are set on the source, so those values carry over.
            MaiHeRebPoints maiHeRebPointsResult =new MaiHeRebPoints();
            // When pointsDatetype is "3", pointsDatatype picks quarterly ("1") or yearly ("2").
            // For any other datatype nothing is copied, and an empty object is still added below.
            if("3".equals(maiHeRebPoints.getPointsDatetype())){//返利季返
                if("1".equals(maiHeRebPoints.getPointsDatatype())){//季返
                    maiHeRebPoints.setMemo("季返");
                    BigDecimal orderTarget = BigDecimal.ZERO;
                    // Each goods row's field is turned into a BigDecimal and the values are
                    // summed; rows holding 100 and 50 give 150. A null or non-numeric value would
                    // make the BigDecimal constructor throw.
                    BigDecimal pointsGoodsOp1Sum = pointsGoodslist.stream().map(RebPointsGoodsDomain::getPointsGoodsOp1).map(BigDecimal::new).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal pointsGoodsOp2Sum = pointsGoodslist.stream().map(RebPointsGoodsDomain::getPointsGoodsOp2).map(BigDecimal::new).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal pointsGoodsOp3Sum = pointsGoodslist.stream().map(RebPointsGoodsDomain::getPointsGoodsOp3).map(BigDecimal::new).reduce(BigDecimal.ZERO, BigDecimal::add);
                    // The fourth quarter's sum is built from the PointsGoodsTerm field, not from
                    // an Op4 field.
                    BigDecimal pointsGoodsOp4Sum = pointsGoodslist.stream().map(RebPointsGoodsDomain::getPointsGoodsTerm).map(BigDecimal::new).reduce(BigDecimal.ZERO, BigDecimal::add);
                    // The overall target is the sum of the four quarter sums; for example 150 +
                    // 200 + 100 + 50 gives 500.
                    orderTarget=orderTarget.add(pointsGoodsOp1Sum).add(pointsGoodsOp2Sum).add(pointsGoodsOp3Sum).add(pointsGoodsOp4Sum);
                    maiHeRebPoints.setOrderTarget(orderTarget.toString());

                    List<MaiHeRebPointsExt> list = new ArrayList<>();
                    //封装季返Q1
                    MaiHeRebPointsExt maiHeRebPointsExtQ1 = new MaiHeRebPointsExt();
                    maiHeRebPointsExtQ1.setOrderTarget(pointsGoodsOp1Sum.toString());
                    // Progress is the user's ratio divided by the quarter's target, to 4 decimals
                    // with HALF_UP; a ratio of 30 against a target of 150 gives "0.2000". If
                    // either value is zero the result is "0", which also prevents an
                    // ArithmeticException from dividing by zero.
                    if( maiHeRebPoints.getPointsuserUserRatio1().signum() == 0 || pointsGoodsOp1Sum.signum() == 0){
                        maiHeRebPointsExtQ1.setTargetProgressValue("0");
                    }else {
                        maiHeRebPointsExtQ1.setTargetProgressValue(maiHeRebPoints.getPointsuserUserRatio1().divide(pointsGoodsOp1Sum, 4, RoundingMode.HALF_UP).toString());
                    }
                    maiHeRebPointsExtQ1.setQuarterlyAssessment("Q1");
                    //封装季返Q2
                    MaiHeRebPointsExt maiHeRebPointsExtQ2 = new MaiHeRebPointsExt();
                    maiHeRebPointsExtQ2.setOrderTarget(pointsGoodsOp2Sum.toString());
                    // Same rule for Q2, using ratio 2 and the Op2 sum.
                    if( maiHeRebPoints.getPointsuserUserRatio2().signum() == 0 || pointsGoodsOp2Sum.signum() == 0){
                        maiHeRebPointsExtQ2.setTargetProgressValue("0");
                    }else {
                        maiHeRebPointsExtQ2.setTargetProgressValue(maiHeRebPoints.getPointsuserUserRatio2().divide(pointsGoodsOp2Sum, 4, RoundingMode.HALF_UP).toString());
                    }
                    maiHeRebPointsExtQ2.setQuarterlyAssessment("Q2");
                    //封装季返Q3
                    MaiHeRebPointsExt maiHeRebPointsExtQ3 = new MaiHeRebPointsExt();
                    maiHeRebPointsExtQ3.setOrderTarget(pointsGoodsOp3Sum.toString());
                    // Same rule for Q3, using ratio 3 and the Op3 sum.
                    if( maiHeRebPoints.getPointsuserUserRatio3().signum() == 0 || pointsGoodsOp3Sum.signum() == 0){
                        maiHeRebPointsExtQ3.setTargetProgressValue("0");
                    }else {
                        maiHeRebPointsExtQ3.setTargetProgressValue(maiHeRebPoints.getPointsuserUserRatio3().divide(pointsGoodsOp3Sum, 4, RoundingMode.HALF_UP).toString());
                    }
                    maiHeRebPointsExtQ3.setQuarterlyAssessment("Q3");
                    //封装季返Q4
                    MaiHeRebPointsExt maiHeRebPointsExtQ4 = new MaiHeRebPointsExt();
                    maiHeRebPointsExtQ4.setOrderTarget(pointsGoodsOp4Sum.toString());
                    // Same rule for Q4, using ratio 4 and the sum built from the term field.
                    if( maiHeRebPoints.getPointsuserUserRatio4().signum() == 0 || pointsGoodsOp4Sum.signum() == 0){
                        maiHeRebPointsExtQ4.setTargetProgressValue("0");
                    }else {
                        maiHeRebPointsExtQ4.setTargetProgressValue(maiHeRebPoints.getPointsuserUserRatio4().divide(pointsGoodsOp4Sum, 4, RoundingMode.HALF_UP).toString());
                    }
                    maiHeRebPointsExtQ4.setQuarterlyAssessment("Q4");
                    //封装季返详情
                    list.add(maiHeRebPointsExtQ1);
                    list.add(maiHeRebPointsExtQ2);
                    list.add(maiHeRebPointsExtQ3);
                    list.add(maiHeRebPointsExtQ4);
                    try {
                        // A copy failure is only printed, and the partly filled result is still
                        // added to the list.
                        BeanUtils.copyAllPropertysNotNull(maiHeRebPointsResult, maiHeRebPoints);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The quarter list is set after the copy, so it is attached even when the copy
                    // failed.
                    maiHeRebPointsResult.setMaiHeRebPointsExtlist(list);
                }
                if("2".equals(maiHeRebPoints.getPointsDatatype())){//年返
                    maiHeRebPoints.setMemo("年返");
                    // A yearly rebate's target is the Op1 sum alone, and no quarter list is built.
                    BigDecimal pointsGoodsOp1Sum = pointsGoodslist.stream().map(RebPointsGoodsDomain::getPointsGoodsOp1).map(BigDecimal::new).reduce(BigDecimal.ZERO, BigDecimal::add);
                    maiHeRebPoints.setOrderTarget(pointsGoodsOp1Sum.toString());

                    try {
                        BeanUtils.copyAllPropertysNotNull(maiHeRebPointsResult, maiHeRebPoints);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                try {
                    // pointsDatetype "1" is labelled as a single-item rebate and "2" as monthly;
                    // any other value gets no memo but is still copied.
                    if("1".equals(maiHeRebPoints.getPointsDatetype())){//单品返利
                        maiHeRebPoints.setMemo("单品返利");
                    }else if("2".equals(maiHeRebPoints.getPointsDatetype())){//月返利
                        maiHeRebPoints.setMemo("月返");
                    }
                    BeanUtils.copyAllPropertysNotNull(maiHeRebPointsResult, maiHeRebPoints);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each record that has goods rows adds exactly one result object, whichever branch it
            // took.
            maiHeRebPointsListResult.add(maiHeRebPointsResult);
        }
        // The service's own result object is returned with its rows replaced by the built list.
        maiHeRebPointsSupQueryResult.setRows(maiHeRebPointsListResult);
        return maiHeRebPointsSupQueryResult;
    }
}
