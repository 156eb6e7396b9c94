/*
 * Starts forwarding the user's profile when the dialog's share button is tapped.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final InviteCodeDialog owner;

    ShareClickListener(InviteCodeDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.shareProfile();
    }
}
