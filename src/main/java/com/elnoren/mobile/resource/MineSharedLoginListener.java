/*
 * Reacts to a successful login by reloading the fragment's friends' shares from scratch.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.login.LoginError;
import com.elnoren.mobile.login.ui.LoginListener;
import com.elnoren.mobile.user.UserInfo;

/**
 * After a login the friends' shares shown are the new user's, from page 1.
 */
class MineSharedLoginListener implements LoginListener {
    final MineFragment fragment;

    MineSharedLoginListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        // Skips the reload when the fragment is detached, has no view, or is showing the star-room
        // tab (mode 1). The true argument asks for a fresh first page.
        if (fragment.isAdded() && fragment.getView() != null && fragment.mode == 0) {
            fragment.loadSharedData(true);
        }
    }

    @Override
    public void onLoginError(LoginError error) {
    }
}
