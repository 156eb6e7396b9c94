package com.elnoren.mobile.login;

/**
 * Why a login failed: the server's message, or the request's failure.
 */
public class LoginError {
    private final String errorMsg;

    public LoginError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
