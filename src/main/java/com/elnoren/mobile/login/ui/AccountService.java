/*
 * Bound service that performs logins. A screen binds, registers listeners through AccountBinder
 * and calls login with a ready-made URL. login notifies verify and login listeners, fetches the
 * URL on a new thread and posts the raw response to the main thread. There finishLogin parses it,
 * stores the user through LoginManager and tells listeners of success or failure. The listener
 * lists are copy-on-write, so a listener may remove itself while being notified.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elnoren.mobile.login.LoginError;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.AccountHelper;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logs in over HTTP and tells its listeners. Screens bind to it and talk to its AccountBinder.
 */
public class AccountService extends Service {
    private final AccountBinder binder = new AccountBinder();
    /**
     * Copy-on-write lists let the notify loops iterate while listeners are added or removed from
     * callbacks.
     */
    final List<VerifyListener> verifyListeners = new CopyOnWriteArrayList<>();
    final List<LoginListener> loginListeners = new CopyOnWriteArrayList<>();
    final List<LoginStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    final List<AccountHelper> accountHelpers = new CopyOnWriteArrayList<>();
    /**
     * Main-looper handler that the login thread uses to bring the response back.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class AccountBinder extends Binder {

        /**
         * Requests url off the main thread. The answer {"result":1,"msg":{user, "unit":{...}}} logs
         * that user in (kept by LoginManager); otherwise errorMsg is the failure. Listeners hear of
         * it on the main thread.
         */
        public void login(final Context context, final String url, final int accountType) {
            // Only the application context is captured by the later callback, not the calling
            // screen.
            final Context appContext = context.getApplicationContext();
            // These start callbacks run at once on the caller's thread, before the request is
            // made.
            for (VerifyListener l : verifyListeners) {
                l.showProgress();
            }
            for (LoginListener l : loginListeners) {
                l.onLoginStart();
            }
            new Thread() {
                @Override
                public void run() {
                    // A null response is turned by finishLogin into the network error text.
                    final String response = HttpUtil.requestString(url);
                    // Parsing and every result callback happen on the main thread, after the
                    // network call.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishLogin(appContext, response, accountType);
                        }
                    });
                }
            }.start();
        }

        /**
         * False when a user is logged in; otherwise opens LoginActivity for requestCode and gives true.
         */
        public boolean needLogin(Activity activity, int requestCode, int loginType) {
            // Returns false without opening anything when a user is already stored.
            if (LoginManager.getInstance(activity).isLoggedIn()) {
                return false;
            }
            // The caller's onActivityResult receives requestCode when LoginActivity finishes.
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
            return true;
        }

        public void addVerifyListener(VerifyListener l) {
            verifyListeners.add(l);
        }

        public void removeVerifyListener(VerifyListener l) {
            verifyListeners.remove(l);
        }

        public void addListener(LoginListener l) {
            loginListeners.add(l);
        }

        public void removeListener(LoginListener l) {
            loginListeners.remove(l);
        }

        /**
         * Overload chosen by listener type; status listeners hear only of successful logins.
         */
        public void addListener(LoginStatusListener l) {
            statusListeners.add(l);
        }

        public void removeListener(LoginStatusListener l) {
            statusListeners.remove(l);
        }

        public void addAccountHelper(AccountHelper helper) {
            accountHelpers.add(helper);
        }

        public void removeAccountHelper(AccountHelper helper) {
            accountHelpers.remove(helper);
        }
    }

    /**
     * Turns a response into success or failure. A non-null response with "result" 1 becomes a
     * stored user plus success callbacks. Everything else ends in one LoginError sent to verify
     * and login listeners. For example, {"result":0,"errorMsg":"x"} reports "x".
     */
    void finishLogin(Context context, String response, int accountType) {
        // Kept only when response is null, meaning the request itself failed.
        String error = "登录失败，请检查网络";
        if (response != null) {
            try {
                JsonObject json = JsonParser.parseString(response).getAsJsonObject();
                // "result" must be present and exactly 1; a missing key goes to the error path
                // without reading it.
                if (json.has("result") && json.get("result").getAsInt() == 1) {
                    JsonObject msg = json.getAsJsonObject("msg");
                    Gson gson = new Gson();
                    // The user comes from the "msg" object, stamped with the account type and the
                    // raw msg JSON.
                    UserInfo user = gson.fromJson(msg, UserInfo.class);
                    user.setAccountType(accountType);
                    user.setJsonString(msg.toString());
                    // The unit is optional; verify listeners receive null when "msg" has no
                    // "unit".
                    UnitInfo unit = msg.has("unit") ? gson.fromJson(msg.get("unit"), UnitInfo.class) : null;
                    // Stored before any listener runs, so listeners that read LoginManager already
                    // see the new user.
                    LoginManager.getInstance(context).setLoginUser(user);
                    for (VerifyListener l : verifyListeners) {
                        l.onVerifySuccess(unit, user);
                    }
                    for (LoginListener l : loginListeners) {
                        l.onLoginSuccess(user);
                    }
                    for (LoginStatusListener l : statusListeners) {
                        l.onLoginStatusChanged(user);
                    }
                    // Returning here keeps the error notifications below from running after a
                    // success.
                    return;
                }
                // A failure answer without "errorMsg" falls back to a generic failure text.
                error = json.has("errorMsg") ? json.get("errorMsg").getAsString() : "登录失败";
            } catch (RuntimeException e) {
                // Covers malformed JSON and wrong value types, such as a non-object "msg"; these
                // report the generic text.
                error = "登录失败";
            }
        }
        // Status listeners are not told of failures; only verify and login listeners are.
        LoginError loginError = new LoginError(error);
        for (VerifyListener l : verifyListeners) {
            l.onVerifyError(loginError);
        }
        for (LoginListener l : loginListeners) {
            l.onLoginError(loginError);
        }
    }
}
