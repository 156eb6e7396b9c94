/*
 * Routes clicks in the top-right popup menu to actions on the friend list fragment, with one index
 * mapping shared by the friend list and group pages.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;

import com.elnoren.mobile.contacts.widget.ContactsPopupMenu;

/**
 * 右上角菜单。好友列表：新建分组、添加好友、批量编辑、排序；分组页：添加成员、批量编辑、排序。
 */
class PopupMenuItemListener implements ContactsPopupMenu.OnPopItemClickListener {
    final FriendListFragment fragment;

    PopupMenuItemListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPopItemClick(int position) {
        // A group page's menu has no new-group entry, so shifting by one lines it up with the
        // friend list menu: group item 0 (add member) becomes 1, and sort becomes 3.
        if (fragment.mDeptInfo != null) {
            position++;
        }
        if (position == 0) {
            fragment.openBuildGroup();
        } else if (position == 1) {
            if (fragment.mDeptInfo == null) {
                fragment.openAddFriend();
            } else {
                // This reopens the friend list in multi-choice add-member mode for this group,
                // passing the group's id and the group object.
                Intent it = new Intent(fragment.getActivity(), FriendListFragment.class);
                it.putExtra("isAddMember", true);
                it.putExtra("choiceModel", true);
                it.putExtra("friendgroupId", fragment.mDeptInfo.getId());
                it.putExtra("ContactsDepartmentInfo", fragment.mDeptInfo);
                fragment.startFragment(it);
            }
        } else if (position == 2) {
            fragment.startChoiceSubPage();
        } else {
            fragment.showSortMenu(fragment.mRightButton);
        }
    }
}
