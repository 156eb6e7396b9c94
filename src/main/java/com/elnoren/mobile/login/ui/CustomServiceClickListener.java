/*
 * Opens a fixed help page in whichever app handles web links when the login screen's
 * customer-service button is tapped.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The login screen's customer-service button: opens the help page.
 */
class CustomServiceClickListener implements View.OnClickListener {
    static final String SERVICE_URL = "http://passport.elnoren.example/help";
    final LoginActivity owner;

    CustomServiceClickListener(LoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // If no installed app can view the link, startActivity throws ActivityNotFoundException.
        owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SERVICE_URL)));
    }
}
