package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * Click handler for the profile screen: reloads the profile first, then shows the loading state.
 */
class RefreshClickListener implements View.OnClickListener {
    final ProfileActivity owner;

    RefreshClickListener(ProfileActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.reloadProfile();
        owner.showLoading();
    }
}
