/*
 * Redraws the friend list rows once the subscription-count task finishes, whatever value the task
 * returned.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskCallbackAdapter;

/** 好友的订阅数到了：刷新各行。 */
class SubscriptionListsCallback extends TaskCallbackAdapter {
    final FriendListFragment fragment;

    SubscriptionListsCallback(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.mListView.notifyDataChanged();
    }
}
