package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * The login screen's back button: leaves without logging in.
 */
class LoginBackClickListener implements View.OnClickListener {
    final LoginActivity owner;

    LoginBackClickListener(LoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
