/*
 * Handles clicks in the move-to-group menu; the position is never read, so any item opens group
 * creation.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.ContactsPopupMenu;

/** 移动页的菜单只有一项：新建分组。 */
class PopupItemListener implements ContactsPopupMenu.OnPopItemClickListener {
    final MoveFriendToGroupActivity activity;

    PopupItemListener(MoveFriendToGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopItemClick(int position) {
        activity.openCreateGroup();
    }
}
