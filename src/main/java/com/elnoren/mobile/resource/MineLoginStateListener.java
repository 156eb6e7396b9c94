package com.elnoren.mobile.resource;

/**
 * A login while the "mine" list is shown fills it for the new user.
 */
class MineLoginStateListener implements LoginStateManager.OnLoginStateChangedListener {
    final MineFragment fragment;

    MineLoginStateListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        if (loggedIn && fragment.isAdded() && fragment.getView() != null) {
            fragment.refreshIfLoggedIn();
        }
    }
}
