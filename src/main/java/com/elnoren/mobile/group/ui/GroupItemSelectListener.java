/*
 * Picking a group in the recent-groups strip adds it to the selection and finishes the screen
 * straight away.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;

class GroupItemSelectListener implements RecentGroupAdapter.OnGroupSelectedListener {
    final GroupSelectorFragment fragment;

    GroupItemSelectListener(GroupSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupSelected(Group group) {
        fragment.addSelectedGroup(group);
    }
}
