/*
 * Reloads the star-room list when the account service reports a change of login status.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.login.ui.LoginStatusListener;
import com.elnoren.mobile.user.UserInfo;

/**
 * After the user changes, the star rooms shown are loaded afresh.
 */
class MineTalentLoginListener implements LoginStatusListener {
    final MineFragment fragment;

    MineTalentLoginListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginStatusChanged(UserInfo user) {
        // Acts only while the fragment is attached, has a view and shows the star-room tab (mode
        // 1). talentRefreshing is set before the load so the fragment can treat the result as a
        // refresh.
        if (fragment.isAdded() && fragment.getView() != null && fragment.mode == 1) {
            fragment.talentRefreshing = true;
            fragment.loadTalents(true);
        }
    }
}
