package com.elnoren.mobile.login.ui;

import java.util.List;

class GroupLoadThread extends Thread {
    final UserRemarkActivity activity;

    GroupLoadThread(UserRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // buildSaveParams runs on this worker thread, and its result is handed back through
        // runOnUiThread.
        final List groups = activity.buildSaveParams();
        activity.runOnUiThread(new GroupListUpdater(this, groups));
    }
}
