/*
 * Forwards a pull-to-refresh gesture on the contacts person list to the friend list fragment,
 * which then reloads its friends.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.ContactsPersonList;

/** 下拉刷新：重新拉取好友。 */
class FriendListRefreshListener implements ContactsPersonList.OnRefreshListener {
    final FriendListFragment fragment;

    FriendListRefreshListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadFriends();
    }
}
