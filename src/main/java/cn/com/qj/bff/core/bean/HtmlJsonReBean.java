/*
 * The JSON answer of a service call: either a success carrying a data object, or a failure
 * carrying an error code and message.
 */
package cn.com.qj.bff.core.bean;

import lombok.Data;

@Data
public class HtmlJsonReBean {

    public static final String ERRORCODE = "error";

    private boolean success;

    private String errorCode;

    private String msg;

    private Object dataObj;

    public HtmlJsonReBean(Object dataObj) {
        this.success = true;
        this.dataObj = dataObj;
    }

    public HtmlJsonReBean(String errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }
}
