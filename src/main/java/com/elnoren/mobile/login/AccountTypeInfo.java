package com.elnoren.mobile.login;

/**
 * A kind of account (e.g. a unit's student/staff account): its input hints and the login URL
 * template with ${uname}, ${pwd}, ${ppfid} (unit id) and ${dxfid}.
 */
public class AccountTypeInfo {

    private final String accountHint;
    private final String passwordHint;
    private final String loginUrl;

    public AccountTypeInfo(String accountHint, String passwordHint, String loginUrl) {
        this.accountHint = accountHint;
        this.passwordHint = passwordHint;
        this.loginUrl = loginUrl;
    }

    public String getAccountHint() { return accountHint; }
    public String getPasswordHint() { return passwordHint; }
    public String getLoginUrl() { return loginUrl; }
}
