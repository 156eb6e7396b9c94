package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.login.LoginError;
import com.elnoren.mobile.user.UserInfo;

/**
 * Told by AccountService how a login goes.
 */
public interface LoginListener {
    void onLoginStart();

    void onLoginSuccess(UserInfo user);

    void onLoginError(LoginError error);
}
