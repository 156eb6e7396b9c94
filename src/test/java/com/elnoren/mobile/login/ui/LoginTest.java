/*
 * Robolectric tests for signing in: LoginActivity's account form, the web login page in its
 * WebView, the main screen's login entry and AccountService's needLogin check. setUp only starts
 * TestEnv, so every test begins logged out unless it calls TestEnv.login(). The seeded account
 * lisi with password 654321 signs in as 李四, a wrong password yields the toast 密码错误, and a
 * successful login finishes LoginActivity with RESULT_OK.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.elnoren.fanya.common.api.FanyaUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.MainActivity;
import com.fanzhou.util.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestEnv.start();
    }

    /**
     * The form screen is opened with the extra "isBind" set to true.
     */
    private LoginActivity openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isBind", true);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Empty strings are allowed on purpose so that the field checks can be tested.
     */
    private void submit(Activity a, String account, String password) {
        ((EditText) a.findViewById(R.id.etAccount)).setText(account);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void formLogsSeededUserInAndCloses() throws Exception {
        LoginActivity a = openForm();
        submit(a, "lisi", "654321");
        // Login completes after a server round trip, so the test waits for the activity to finish.
        TestEnv.waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("李四", LoginManager.getInstance(a).getCurrentUser().getName());
    }

    @Test
    public void formRefusesEmptyFieldsAndWrongPassword() throws Exception {
        LoginActivity a = openForm();
        submit(a, "", "654321");
        // Empty fields are refused before any request is made, so these toasts are checked without
        // waiting.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        submit(a, "lisi", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(a, "lisi", "wrong");
        // A wrong password needs the server's answer, so this toast is waited for; the form then
        // stays open and no user is stored.
        TestEnv.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNull(LoginManager.getInstance(a).getCurrentUser());
    }

    @Test
    public void startScreenLogsInThroughWebLoginPage() throws Exception {
        // The controller is kept so that main can be paused and resumed after the login.
        org.robolectric.android.controller.ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        // While logged out, entry row 1 shows 未登录 as its count, and clicking it starts
        // LoginActivity.
        assertEquals("未登录", main.entries.get(1).get("count"));
        main.entryList.performItemClick(null, 1, 1);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The login WebView sits somewhere inside flLoginRight and has already loaded
        // FanyaUrls.getLoginUrl().
        WebView web = findWebView(a.findViewById(R.id.flLoginRight));
        assertEquals(FanyaUrls.getLoginUrl(), shadowOf(web).getLastLoadedUrl());
        // The page's form sends a GET to /api/login, so the URLs built below carry uname and pwd
        // as query parameters just as the submitted form would.
        assertTrue(HttpUtil.requestString(FanyaUrls.getLoginUrl()).contains("<form method=\"get\" action=\"/api/login\""));
        // No page runs here: the test loads what the page's form would, as the user submits it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FanyaUrls.HOST + "/api/login?uname=lisi&pwd=bad");
        TestEnv.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // With the right password the WebViewClient completes the login and the activity finishes
        // with RESULT_OK.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FanyaUrls.HOST + "/api/login?uname=lisi&pwd=654321");
        TestEnv.waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Pausing and resuming main makes it read the login state again, after which entry row 1
        // shows 李四.
        mc.pause().resume();
        assertEquals("李四", main.entries.get(1).get("count"));
    }

    /**
     * Depth-first search that returns the first WebView under v, or null if there is none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void startScreenShowsUserAndOpensLogin() throws Exception {
        // Logged in as 张三 before main is built, so entry row 1 already shows the user's name.
        TestEnv.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int row = 1;
        assertEquals("登录", main.entries.get(row).get("label"));
        assertEquals("张三", main.entries.get(row).get("count"));
        // While logged in, the same entry opens LoginInfoActivity instead of the login form.
        main.entryList.performItemClick(null, row, row);
        assertEquals(LoginInfoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void needLoginOpensLoginOnlyWhenLoggedOut() throws Exception {
        // A plain Activity hosts the for-result start, and the binder comes straight from onBind
        // on a set-up AccountService.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountService.AccountBinder binder = (AccountService.AccountBinder)
                Robolectric.setupService(AccountService.class).onBind(null);
        // While logged out, needLogin(host, 992, 0) returns true and starts LoginActivity for a
        // result.
        assertTrue(binder.needLogin(host, 992, 0));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
        TestEnv.login();
        // After TestEnv.login(), the same call returns false.
        assertFalse(binder.needLogin(host, 992, 0));
    }
}
