// Stand-in for the platform's sign-in service (not rebuilt here): it signs in whoever is named, with no password.
package cn.com.qj.bff.signin;

import cn.com.qj.bff.core.auth.UserSession;
import javax.servlet.http.HttpServletRequest;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SigninCon {

    @RequestMapping("/web/signin.json")
    public UserSession signin(HttpServletRequest request, String userPcode) {
        UserSession userSession = new UserSession();
        userSession.setUserPcode(userPcode);
        request.getSession().setAttribute(UserSession.class.getName(), userSession);
        return userSession;
    }
}
