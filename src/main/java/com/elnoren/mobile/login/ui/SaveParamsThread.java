/*
 * Builds the save parameters off the UI thread, then hands them to a StartSaveRunnable on the UI
 * thread.
 */
package com.elnoren.mobile.login.ui;

import java.util.List;

class SaveParamsThread extends Thread {
    final UserRemarkActivity activity;

    SaveParamsThread(UserRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List params = activity.buildSaveParams();
        activity.runOnUiThread(new StartSaveRunnable(this, params));
    }
}
