package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.login.LoginError;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

/**
 * Told by AccountService how a login (the verifying of a unit account) goes.
 */
public interface VerifyListener {
    void showProgress();

    void onVerifySuccess(UnitInfo unitInfo, UserInfo userInfo);

    void onVerifyError(LoginError error);
}
