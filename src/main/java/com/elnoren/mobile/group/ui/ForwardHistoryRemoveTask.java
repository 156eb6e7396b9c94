package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

/**
 * Runs on a worker thread for one group dropped from history and removes its forward-history
 * record for the current user.
 */
class ForwardHistoryRemoveTask implements Runnable {
    final GroupSelectorFragment fragment;
    final Group group;

    ForwardHistoryRemoveTask(GroupSelectorFragment fragment, Group group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void run() {
        // Needs a logged-in user; a null user throws here.
        UserInfo user = LoginManager.getInstance(fragment.activity).getCurrentUser();
        new ForwardHistoryDao().removeForwardHistory(fragment.activity, user.getId(), group.getId(), 1);
    }
}
