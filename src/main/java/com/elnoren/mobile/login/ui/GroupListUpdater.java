package com.elnoren.mobile.login.ui;

import java.util.List;

class GroupListUpdater implements Runnable {
    final GroupLoadThread parent;
    final List groups;

    GroupListUpdater(GroupLoadThread thread, List groups) {
        this.parent = thread;
        this.groups = groups;
    }

    @Override
    public void run() {
        // Skips the update once the activity is finishing, so a late result does not reach a
        // closing screen.
        if (!parent.activity.activity.isFinishing()) {
            parent.activity.startSave(groups);
        }
    }
}
