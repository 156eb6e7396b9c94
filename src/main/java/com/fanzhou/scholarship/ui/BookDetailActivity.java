/*
 * Opens the detailUrl extra in a WebAppViewerFragment placed over the activity's content; the type
 * extra is not read here.
 */
package com.fanzhou.scholarship.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

/** A book's detail page: the web page at the extra "detailUrl" ("type" tells the source). */
public class BookDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("图书详情");
        // Only on first creation: after a restore the fragment manager re-adds the saved fragment,
        // and adding again would stack a second viewer.
        if (savedInstanceState == null) {
            WebViewerParams params = new WebViewerParams();
            params.setUrl(getIntent().getStringExtra("detailUrl"));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, WebAppViewerFragment.newInstance(params)).commit();
        }
    }
}
