/*
 * Shows the loading view while friends load, then hides it and, if the fragment is still attached,
 * ends the pull-to-refresh and redraws the list.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskCallbackAdapter;

/** 好友列表从服务器加载完：显示列表（加载失败时显示空列表的提示）。 */
class LoadFriendsCallback extends TaskCallbackAdapter {
    final FriendListFragment fragment;

    LoadFriendsCallback(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        fragment.mLoadingView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        // This is set before the attachment check, so the flag is recorded even after the fragment
        // has left its activity.
        fragment.mLoadedOnce = true;
        fragment.mLoadingView.setVisibility(android.view.View.GONE);
        if (fragment.getActivity() != null) {
            fragment.mListView.onRefreshComplete();
            fragment.refreshList();
        }
    }
}
