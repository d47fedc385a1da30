/*
 * Base for request handlers: supplies a per-class logger, the one configured tenant code, the
 * signed-in session if any, and a map of request parameters for the query services.
 */
package cn.com.qj.bff.springmvc;

import cn.com.qj.bff.core.auth.UserSession;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public abstract class SpringmvcController {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Value("${bff.tenantCode}")
    private String tenantCode;

    protected abstract String getContext();

    protected String getTenantCode(HttpServletRequest request) {
        return tenantCode;
    }

    protected UserSession getUserSession(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        // getSession(false) creates no session; answers null when there is no session or no
        // UserSession stored under its class name.
        return session == null ? null : (UserSession) session.getAttribute(UserSession.class.getName());
    }

    protected Map<String, Object> assemMapParam(HttpServletRequest request) {
        Map<String, Object> param = new HashMap<>();
        // Only the first value of a repeated parameter is kept.
        request.getParameterMap().forEach((name, values) -> param.put(name, values[0]));
        // Put last, so a tenantCode sent by the client is overwritten.
        param.put("tenantCode", getTenantCode(request));
        return param;
    }
}
