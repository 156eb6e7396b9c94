/*
 * Passes taps on the dialog's user-info link to its UserInfoListener, and does nothing if none was
 * set.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

class UserInfoClickListener implements View.OnClickListener {
    final InviteCodeDialog owner;

    UserInfoClickListener(InviteCodeDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onUserInfoClick();
        }

    }
}
