/*
 * Opens the scan-instructions screen when the dialog's scan hint is tapped.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

class ScanHintClickListener implements View.OnClickListener {
    final InviteCodeDialog owner;

    ScanHintClickListener(InviteCodeDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.openScanInstructions();
    }
}
