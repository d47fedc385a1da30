/*
 * Drives the rebate endpoints end to end through MockMvc against an in-memory H2 database, reading
 * the JSON answers' success flag, dataObj and fields. Each test saves its own rebates through
 * savePoints.json, then calls other endpoints and checks both the stored effect and the refusals.
 * All requests of a test instance share one MockHttpSession, so a sign-in through it applies to
 * the calls after it.
 */
package cn.com.qj.bff.controller.reb;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Rows can persist between tests in the shared context, so tests use their own names and member
 * codes.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:reb")
@AutoConfigureMockMvc
class RebPointsConTest {

    /**
     * Both check the success flag, which an error answer leaves false.
     */
    private static final ResultMatcher DONE = jsonPath("$.success").value(true), REFUSED = jsonPath("$.success").value(false);

    @Autowired
    private MockMvc mvc;

    private final MockHttpSession session = new MockHttpSession();

    private ResultActions call(String url, Object... params) throws Exception {
        // Paths without a leading slash fall under /web/reb/points/. Params alternate name and
        // value, so their count must be even.
        MockHttpServletRequestBuilder request = post(url.startsWith("/") ? url : "/web/reb/points/" + url).session(session);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i].toString(), params[i + 1].toString());
        }
        return mvc.perform(request);
    }

    /** Saves a rebate with one goods (targets 300, 200, 0, 400) and one member (amounts 100, 0, 50, 400); answers its id. */
    private int save(String name, String datetype, String datatype, String member) throws Exception {
        // Written with single quotes and turned into JSON double quotes, so the arguments must not
        // contain a single quote themselves.
        String json = ("{'pointsName':'%s','pointsDatetype':'%s','pointsDatatype':'%s','rebPointsGoodsDomainList':[{'goodsCode':'G1',"
                + "'pointsGoodsOp1':'300','pointsGoodsOp2':'200','pointsGoodsOp3':'0','pointsGoodsTerm':'400'}],'rebPointsUsersDomainList':"
                + "[{'userinfoCode':'%s','pointsuserUserRatio1':100,'pointsuserUserRatio2':0,'pointsuserUserRatio3':50,'pointsuserUserRatio4':400}]}")
                .formatted(name, datetype, datatype, member).replace('\'', '"');
        // dataObj holds the generated points_id that savePoints answers.
        return JsonPath.read(call("savePoints.json", "rebPointsDomainStr", json).andReturn().getResponse().getContentAsString(), "$.dataObj");
    }

    @Test
    void savedRebateIsGotWithItsGoodsAndMembers() throws Exception {
        call("getPoints.json", "pointsId", save("Alpha", "3", "1", "M1"))
                .andExpect(jsonPath("$.pointsName").value("Alpha"))
                .andExpect(jsonPath("$.rebPointsGoodsDomainList[0].pointsGoodsTerm").value("400"))
                .andExpect(jsonPath("$.rebPointsUsersDomainList[0].pointsuserUserRatio4").value(400));
    }

    @Test
    void updateChangesGivenFieldsAndReplacesGivenLists() throws Exception {
        int pointsId = save("Beta", "3", "1", "M1");
        String json = "{'pointsId':%d,'pointsName':'Beta 2','rebPointsGoodsDomainList':[{'goodsCode':'G9'}]}".formatted(pointsId);
        call("updatePoints.json", "rebPointsDomainStr", json.replace('\'', '"')).andExpect(DONE);
        // pointsDatetype stays 3 because the request left it null. The goods list is replaced by
        // G9 alone, while the absent members list keeps M1.
        call("getPoints.json", "pointsId", pointsId)
                .andExpect(jsonPath("$.pointsName").value("Beta 2"))
                .andExpect(jsonPath("$.pointsDatetype").value("3"))
                .andExpect(jsonPath("$.rebPointsGoodsDomainList[*].goodsCode").value(contains("G9")))
                .andExpect(jsonPath("$.rebPointsUsersDomainList[*].userinfoCode").value(contains("M1")));
    }

    @Test
    void deletedRebateIsGone() throws Exception {
        int pointsId = save("Delta", "1", "", "M1");
        call("deletePoints.json", "pointsId", pointsId).andExpect(DONE);
        // A missing rebate gives an empty body rather than an error.
        call("getPoints.json", "pointsId", pointsId).andExpect(content().string(""));
        // Deleting again is refused, as the rebate no longer exists.
        call("deletePoints.json", "pointsId", pointsId).andExpect(REFUSED);
    }

    @Test
    void pageMatchesNamePartNewestFirstWithTotal() throws Exception {
        save("Gamma one", "1", "", "M1");
        save("Gamma two", "1", "", "M1");
        save("Other", "1", "", "M1");
        // amma matches Gamma one and Gamma two but not Other, so total is 2. With one row per
        // page, the later save coming first shows newest-first order.
        call("queryPointsPage.json", "pointsName", "amma", "page", 1, "rows", 1)
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[*].pointsName").value(contains("Gamma two")));
    }

    @Test
    void stateMovesOnlyFromTheOldState() throws Exception {
        // Saved without a state, so it starts at 0.
        int pointsId = save("Epsilon", "1", "", "M1");
        call("updatePointsState.json", "pointsId", pointsId, "dataState", 1, "oldDataState", 0).andExpect(DONE);
        // Refused: the row is already at 1, so the compare against 0 updates nothing.
        call("updatePointsState.json", "pointsId", pointsId, "dataState", 2, "oldDataState", 0).andExpect(REFUSED);
        call("getPoints.json", "pointsId", pointsId).andExpect(jsonPath("$.dataState").value(1));
    }

    @Test
    void blankParametersAndNoSessionGetErrorOrEmptyAnswers() throws Exception {
        // With no parameters, each write endpoint answers an error rather than failing the
        // request.
        for (String url : new String[] {"savePoints.json", "updatePoints.json", "deletePoints.json", "updatePointsState.json"}) {
            call(url).andExpect(REFUSED);
        }
        call("getPoints.json").andExpect(content().string(""));
        call("updatePoints.json", "rebPointsDomainStr", "{}").andExpect(REFUSED);
        // No sign-in, so there is no member: the detailed page is empty with total 0.
        call("queryPointsPageDetailes.json").andExpect(jsonPath("$.total").value(0)).andExpect(jsonPath("$.rows").isEmpty());
    }

    @Test
    void signedInMemberSeesTargetsAndProgress() throws Exception {
        save("Quarterly", "3", "1", "D1");
        save("Yearly", "3", "2", "D1");
        save("Monthly", "2", "", "D1");
        // This rebate belongs to another member and must not show.
        save("Not hers", "2", "", "D2");
        // A nameless rebate with D1 as its only member; it counts toward D1's total of 4.
        call("savePoints.json", "rebPointsDomainStr", "{\"rebPointsUsersDomainList\":[{\"userinfoCode\":\"D1\"}]}");
        // Sign-in stores D1 in the shared session for the query that follows.
        call("/web/signin.json", "userPcode", "D1");
        // In the third row, targets 300, 200, 0, 400 against amounts 100, 0, 50, 400 give progress
        // 0.3333 (100/300), 0 (0/200), 0 where the target is 0, and 1.0000 (400/400). The expected
        // 900 equals 300 + 200 + 0 + 400.
        call("queryPointsPageDetailes.json")
                .andExpect(jsonPath("$.total").value(4))
                .andExpect(jsonPath("$.rows[*].memo").value(contains("月返", "年返", "季返")))
                .andExpect(jsonPath("$.rows[*].orderTarget").value(contains(null, "300", "900")))
                .andExpect(jsonPath("$.rows[2].maiHeRebPointsExtlist[*].orderTarget").value(contains("300", "200", "0", "400")))
                .andExpect(jsonPath("$.rows[2].maiHeRebPointsExtlist[*].targetProgressValue").value(contains("0.3333", "0", "0", "1.0000")));
    }
}
