/*
 * Shows a simple page titled as the download center, with text saying there are no downloads; the
 * left button closes it and the right button is hidden.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/**
 * The download center: shows its title and that nothing is being downloaded.
 */
public class DownloadCenterActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the shared simple page layout; its title, content text and buttons are filled
        // below.
        setContentView(R.layout.contacts_simple_page);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.mine_download_center);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.mine_download_none);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnRight).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the left button is registered with this listener, so any click here closes the
        // page.
        finish();
    }
}
