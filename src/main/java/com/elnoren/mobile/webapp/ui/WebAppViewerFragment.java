/*
 * Hosts a JavaScript-enabled WebView for the URL in its WebViewerParams argument and reloads it
 * whenever WebAppRefreshManager reports a change. Navigation is watched: a URL whose path equals
 * the login URL's path is not loaded but passed to AccountService, which is bound the first time
 * it is needed. The login result comes back through the LoginListener callbacks; success ends the
 * activity with RESULT_OK and failure shows a toast. The refresh registration and the service
 * binding are released in onDestroyView.
 */
package com.elnoren.mobile.webapp.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.LoginError;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.LoginListener;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.util.ToastUtils;

/**
 * Shows the web page of its WebViewerParams (argument "webViewerParams") in a WebView. A page's
 * form that loads the login URL logs in through AccountService; success closes the screen with RESULT_OK.
 */
public class WebAppViewerFragment extends BaseFragment2
        implements WebAppRefreshManager.OnRefreshListener, ServiceConnection, LoginListener {

    private WebView webView;
    private String loginUrl;
    AccountService.AccountBinder service;

    public static WebAppViewerFragment newInstance(WebViewerParams params) {
        WebAppViewerFragment fragment = new WebAppViewerFragment();
        Bundle args = new Bundle();
        args.putSerializable("webViewerParams", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only paths are compared, so host and query do not matter: a URL with the login
                // path and any parameters is taken over. Returning false lets the WebView load
                // other URLs itself.
                if (!Uri.parse(ApiUrls.getLoginUrl("", "")).getPath().equals(Uri.parse(url).getPath())) {
                    return false;
                }
                login(url);
                return true;
            }
        });
        WebViewerParams params = getArguments() == null ? null
                : (WebViewerParams) getArguments().getSerializable("webViewerParams");
        if (params != null && params.getUrl() != null) {
            webView.loadUrl(params.getUrl());
        }
        // Registered on every created view and removed in onDestroyView, so a destroyed view gets
        // no reloads.
        WebAppRefreshManager.getInstance().addListener(this);
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onRefresh(int type) {
        if (webView != null) {
            // notifyChanged runs on its caller's thread; posting moves the reload onto the
            // WebView's own thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }
    }

    void login(String url) {
        // Kept so onServiceConnected can log in with it when the binding completes later.
        loginUrl = url;
        if (service != null) {
            service.login(getActivity(), url, 0);
        } else {
            // The first login only binds, and the login itself starts in onServiceConnected. Later
            // calls use the bound service directly.
            getActivity().bindService(new Intent(getActivity(), AccountService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = (AccountService.AccountBinder) binder;
        // The listener is added before login starts, so the result is not missed.
        service.addListener(this);
        service.login(getActivity(), loginUrl, 0);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.removeListener(this);
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        // Results may arrive after the fragment has left its activity; isAdded keeps getActivity
        // from being used then.
        if (isAdded()) {
            getActivity().setResult(android.app.Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onLoginError(LoginError error) {
        if (isAdded()) {
            ToastUtils.showToast(getActivity(), error.getErrorMsg());
        }
    }

    @Override
    public void onDestroyView() {
        WebAppRefreshManager.getInstance().removeListener(this);
        // Clearing service makes a login on a later view bind afresh.
        if (service != null) {
            service.removeListener(this);
            getActivity().unbindService(this);
            service = null;
        }
        super.onDestroyView();
    }
}
