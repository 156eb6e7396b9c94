/*
 * Passes the chosen row of the sort popup straight to the fragment as its sort mode, so the row
 * order defines the mode numbers.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.chat.widget.SortMenuPopup;

/** 选中排序方式。 */
class SortMenuListener implements SortMenuPopup.MenuItemListener {
    final FriendListFragment fragment;

    SortMenuListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(int position) {
        fragment.setSortMode(position);
    }
}
