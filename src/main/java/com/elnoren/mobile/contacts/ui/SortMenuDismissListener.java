/*
 * Calls updateTitle(false) on the fragment when the sort popup closes, which puts the title arrow
 * back in its collapsed, downward state.
 */
package com.elnoren.mobile.contacts.ui;

import android.widget.PopupWindow;

/** 排序菜单关闭后标题恢复向下的箭头。 */
class SortMenuDismissListener implements PopupWindow.OnDismissListener {
    final FriendListFragment fragment;

    SortMenuDismissListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.updateTitle(false);
    }
}
