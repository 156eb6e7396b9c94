/*
 * Reads recent forward history on a worker thread, then hands the list to ForwardHistoryUpdater
 * through runOnUiThread, so the fragment's lists and adapters are updated on the UI thread.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;

import com.elnoren.mobile.group.ForwardHistory;

import java.util.List;

class ForwardHistoryLoader implements Runnable {
    final GroupSelectorFragment fragment;
    final Context context;

    ForwardHistoryLoader(GroupSelectorFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void run() {
        List<ForwardHistory> forwardHistories = fragment.forwardHistoryDao.getForwardHistories(context, 1, 10);
        fragment.activity.runOnUiThread(new ForwardHistoryUpdater(this, forwardHistories));
    }
}
