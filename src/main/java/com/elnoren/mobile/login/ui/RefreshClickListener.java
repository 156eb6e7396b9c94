package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * Click handler for the profile screen: reloads the profile first, then passes the same activity
 * to access$6000.
 */
class RefreshClickListener implements View.OnClickListener {
    final ProfileActivity owner;

    RefreshClickListener(ProfileActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.reloadProfile();
        ProfileActivity.access$6000(owner);
    }
}
