/*
 * Runs on the UI thread with the loaded forward history and turns each entry into a Group, parsing
 * the entry's stored JSON when no Group object is attached. Entries that yield no group at all are
 * skipped. Nothing happens when the list is empty or the fragment reports that it is finishing.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.fanzhou.common.JsonUtils;

import java.util.List;

class ForwardHistoryUpdater implements Runnable {
    final ForwardHistoryLoader loader;
    final List<ForwardHistory> histories;

    ForwardHistoryUpdater(ForwardHistoryLoader loader, List<ForwardHistory> forwardHistories) {
        this.loader = loader;
        histories = forwardHistories;
    }

    @Override
    public void run() {
        if (!loader.fragment.isFinishing() && !histories.isEmpty()) {
            for (ForwardHistory h : histories) {
                Group group = h.getGroup();
                if (group == null) {
                    group = JsonUtils.getInstance().fromJson(h.getJson(), Group.class);
                }
                if (group != null) {
                    loader.fragment.historyGroups.add(group);
                }
            }
            // The group list may have come first: drop the gone groups now and show the rest.
            if (!loader.fragment.allGroups.isEmpty()) loader.fragment.removeMissingHistory(loader.fragment.allGroups);
        }
    }
}
