/*
 * Opens the sort menu anchored on whichever view was tapped.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

/** 点标题打开排序菜单。 */
class TitleClickListener implements View.OnClickListener {
    final FriendListFragment fragment;

    TitleClickListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showSortMenu(v);
    }
}
