/*
 * Base of the gateway responses: it keeps the success flag, error code, token and digital
 * signature as strings. Subclasses add their own fields, but these accessors are final, so no
 * subclass can change how they behave.
 */
package com.welsalia.plugin.model;

/**
 * 网关的简单响应：是否成功、错误代码、授权码、签名
 */
public class SimpleResponse {

    /**
     * isSuccess is kept as text rather than a boolean, and each getter returns null until its
     * setter has run.
     */
    private String isSuccess, errorCode, token, digitalSign;

    public final String getIsSuccess() {
        return isSuccess;
    }

    public final void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public final String getErrorCode() {
        return errorCode;
    }

    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getDigitalSign() {
        return digitalSign;
    }

    public final void setDigitalSign(String digitalSign) {
        this.digitalSign = digitalSign;
    }
}
