package cn.com.qj.bff.core.auth;

import lombok.Data;

/**
 * Kept in the HTTP session under this class's full name, which is where SpringmvcController looks
 * for it.
 */
@Data
public class UserSession {

    /** The signed-in member's userinfoCode. */
    private String userPcode;
}
