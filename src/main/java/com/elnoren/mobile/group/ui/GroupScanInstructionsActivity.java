/*
 * Static instructions screen for scanning: it sets the title from a string resource and hands the
 * back button to ScanInstructionsBackListener, which receives this activity.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

public class GroupScanInstructionsActivity extends BaseGroupActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_scan_instructions);
        TextView textView = (TextView) findViewById(R.id.tvTitle);
        textView.setText(getString(R.string.something_xuexitong_users));
        View backButton = findViewById(R.id.btnLeft);
        backButton.setOnClickListener(new ScanInstructionsBackListener(this));
    }
}
