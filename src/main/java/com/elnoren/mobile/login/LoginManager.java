package com.elnoren.mobile.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonUtils;

/** Holds the logged-in user, kept across restarts in SharedPreferences. */
public class LoginManager {

    private static final String PREFS = "login";
    private static final String KEY_USER = "user";
    private static LoginManager instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private UserInfo user;

    private LoginManager(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_USER, null);
        if (json != null) {
            user = JsonUtils.getInstance().fromJson(json, UserInfo.class);
        }
    }

    public static synchronized LoginManager getInstance(Context context) {
        // A new application (a restart) reads the kept user again.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    /** The logged-in user, or null. */
    public synchronized UserInfo getCurrentUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    /** The logged-in user's id, or null. */
    public String getUid() {
        UserInfo u = getCurrentUser();
        return u == null ? null : u.getUid();
    }

    public String getTid() {
        UserInfo u = getCurrentUser();
        return u == null ? null : u.getTid();
    }

    /** The unit account: every account type logs in with a unit's account and password. */
    public AccountTypeInfo getAccountTypeInfo(int accountType) {
        return new AccountTypeInfo("学号/工号", "密码",
                ApiUrls.HOST + "/api/login?uname=${uname}&pwd=${pwd}&fid=${ppfid}&dxfid=${dxfid}");
    }

    /** Logs user in (null logs out) and keeps it for the next start. */
    public synchronized void setLoginUser(UserInfo user) {
        this.user = user;
        if (user == null) {
            prefs.edit().remove(KEY_USER).commit();
        } else {
            prefs.edit().putString(KEY_USER, JsonUtils.getInstance().toJson(user)).commit();
        }
        com.elnoren.mobile.resource.LoginStateManager.getInstance().notifyLoginStateChanged(user != null);
    }

    /** Keeps the changed fields of the logged-in user (e.g. a new avatar). */
    public void updateUser(UserInfo user) {
        setLoginUser(user);
    }

    public void logout() {
        setLoginUser(null);
    }
}
