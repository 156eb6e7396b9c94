package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Minimal until the cloud disk comes: the group resource browser names it on a hidden path; the
 * "mine" page opens it to browse (args "editMode" false), which it shows.
 */
public class CloudDisk1Activity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_simple_page);
        Bundle args = getIntent().getBundleExtra("args");
        boolean editMode = args != null && args.getBoolean("editMode");
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.mine_cloud_disk);
        ((TextView) findViewById(R.id.tv_content)).setText(editMode ? R.string.mine_cloud_pick : R.string.mine_cloud_browse);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnRight).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
