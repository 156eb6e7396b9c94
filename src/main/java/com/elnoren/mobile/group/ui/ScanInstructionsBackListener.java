/*
 * Back button of the scan instructions screen. A click runs the activity's onBackPressed, the same
 * path the system back key takes.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class ScanInstructionsBackListener implements View.OnClickListener {
    final GroupScanInstructionsActivity activity;

    ScanInstructionsBackListener(GroupScanInstructionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
