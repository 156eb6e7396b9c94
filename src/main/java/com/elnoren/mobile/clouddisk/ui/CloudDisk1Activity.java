package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The cloud disk: the group resource browser opens it to pick files (args "editMode" true), the
 * "mine" page to browse (false); it shows which of the two it was opened for.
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
