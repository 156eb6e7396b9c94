package com.elnoren.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.elnoren.mobile.login.LoginError;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.LoginListener;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: the stand-in server with fresh seed state, AccountService bound for
 * bindService, and a seeded user logged in through the app's own login path.
 */
public class TestEnv {
    public static final String ACCOUNT = "zhangsan";
    public static final String PASSWORD = "123456";

    /** Starts (or reuses) the stand-in, puts its seed state back, logs out and lets bindService reach AccountService. */
    public static StubServer start() {
        StubServer server = StubServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        LoginManager.getInstance(app).logout();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AccountService.class),
                Robolectric.setupService(AccountService.class).onBind(null));
        return server;
    }

    /** start(), then logs the seeded user zhangsan in through AccountService; returns the logged-in user. */
    public static UserInfo login() throws Exception {
        return login(ACCOUNT, PASSWORD);
    }

    public static UserInfo login(String account, String password) throws Exception {
        start();
        Application app = RuntimeEnvironment.getApplication();
        AccountService.AccountBinder binder = (AccountService.AccountBinder) Robolectric
                .setupService(AccountService.class).onBind(null);
        final Object[] outcome = new Object[1];
        binder.addListener(new LoginListener() {
            public void onLoginStart() {
            }

            public void onLoginSuccess(UserInfo user) {
                outcome[0] = user;
            }

            public void onLoginError(LoginError error) {
                outcome[0] = error;
            }
        });
        binder.login(app, ApiUrls.getLoginUrl(account, password), 0);
        waitUntil(() -> outcome[0] != null);
        return LoginManager.getInstance(app).getCurrentUser();
    }

    /** Runs the main looper until done holds (background threads post their results to it). */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
