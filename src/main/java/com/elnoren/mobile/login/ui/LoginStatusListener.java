package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.user.UserInfo;

/**
 * Told by AccountService when the logged-in user changes.
 */
public interface LoginStatusListener {
    void onLoginStatusChanged(UserInfo user);
}
