/*
 * Links the "mine" fragment to the bound account service. On connect it stores the binder as the
 * fragment's login checker and registers the fragment's two login listeners. On disconnect it
 * drops the binder.
 */
package com.elnoren.mobile.resource;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.login.ui.AccountService;

/**
 * Once AccountService is bound, its binder checks logins for the "mine" page and tells it of them.
 */
class MineServiceConnection implements ServiceConnection {
    final MineFragment fragment;

    MineServiceConnection(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder of any other type is ignored, and loginChecker keeps its value.
        if (service instanceof AccountService.AccountBinder) {
            fragment.loginChecker = (AccountService.AccountBinder) service;
            fragment.loginChecker.addListener(fragment.sharedLoginListener);
            fragment.loginChecker.addListener(fragment.talentLoginListener);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The listeners are not removed here; only the fragment's reference is cleared.
        fragment.loginChecker = null;
    }
}
