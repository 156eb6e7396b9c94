/*
 * Supplies the recent-resources loader's data in the background. The data is the logs stored for
 * the current user, read through the log DAO with the loader's context.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.db.ResourceLogDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

import java.util.ArrayList;

/**
 * Reads the current user's recent resource logs (none when logged out) as the Result's data.
 */
class MineRecentLoadingListener implements DataLoader.OnLoadingListener {
    final MineFragment fragment;

    MineRecentLoadingListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingInBackground(DataLoader loader, Result result) {
        UserInfo user = LoginManager.getInstance(loader.getContext()).getCurrentUser();
        // A logged-out user gets a new empty list rather than null.
        result.setData(user == null ? new ArrayList<>() : ResourceLogDao.getInstance(loader.getContext()).getLogs(user.getId()));
        // The status is set to 1 even for the empty list, so being logged out reads as a
        // successful, empty load.
        result.setStatus(1);
    }
}
