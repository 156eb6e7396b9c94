/*
 * After friends are refreshed, this fetches friend groups, and only then finishes the
 * pull-to-refresh and shows the data again.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;

import com.fanzhou.task.TaskCallbackAdapter;

/** 好友刷新完后再拉取好友分组，然后重新显示列表（搜索页重新搜索）。 */
class RefreshContactsCallback extends TaskCallbackAdapter {
    final FriendListFragment fragment;

    RefreshContactsCallback(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.mLoadedOnce = true;
        // Groups are fetched whatever the friend refresh returned, and the list is redrawn only
        // from the nested callback, so the display waits for both tasks.
        fragment.mFriendManager.fetchFriendGroups(new TaskCallbackAdapter() {
            @Override
            public void onPostExecute(Object groups) {
                if (fragment.getActivity() != null) {
                    fragment.mListView.onRefreshComplete();
                    // With a keyword present, the search results are rebuilt instead of the full
                    // list, so a refresh keeps the user's search.
                    if (TextUtils.isEmpty(fragment.mKeyword)) {
                        fragment.refreshList();
                    } else {
                        fragment.searchLocal();
                    }
                }
            }
        });
    }
}
