package com.elnoren.mobile.webapp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.webapp.WebViewerParams;

/** Shows the web page of its WebViewerParams (argument "webViewerParams") in a WebView. */
public class WebAppViewerFragment extends BaseFragment2 implements WebAppRefreshManager.OnRefreshListener {

    private WebView webView;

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
        webView.setWebViewClient(new WebViewClient());
        WebViewerParams params = getArguments() == null ? null
                : (WebViewerParams) getArguments().getSerializable("webViewerParams");
        if (params != null && params.getUrl() != null) {
            webView.loadUrl(params.getUrl());
        }
        WebAppRefreshManager.getInstance().addListener(this);
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onRefresh(int type) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        WebAppRefreshManager.getInstance().removeListener(this);
        super.onDestroyView();
    }
}
