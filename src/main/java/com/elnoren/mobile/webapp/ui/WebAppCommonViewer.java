/*
 * Opens a screen for a WebViewerParams extra: its title, when set, becomes the activity title, and
 * a WebAppViewerFragment showing it fills android.R.id.content.
 */
package com.elnoren.mobile.webapp.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.webapp.WebViewerParams;

/** A screen showing the web page of the extra "webViewerParams", titled with its title. */
public class WebAppCommonViewer extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewerParams params = (WebViewerParams) getIntent().getSerializableExtra("webViewerParams");
        if (params != null && params.getTitle() != null) {
            setTitle(params.getTitle());
        }
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would put a second one on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, WebAppViewerFragment.newInstance(params)).commit();
        }
    }
}
