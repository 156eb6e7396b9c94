package com.elnoren.fanya.common;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

public class FanyaUserHelper {

    /**
     * The logged-in user's id, or null when nobody is logged in.
     */
    public static String getUid(Context context) {
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        return user == null ? null : user.getId();
    }
}
