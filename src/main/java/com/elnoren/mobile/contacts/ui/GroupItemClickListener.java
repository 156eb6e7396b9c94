/*
 * Handles a tap on a group row in the move screen. The activity's fromGroup flag and the tapped
 * group's id decide which of its move calls runs, and a tap can also make no call.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

/**
 * 点一个分组：从好友列表来时直接移入；从分组来时，点根目录移出该分组，点别的分组从原分组移过去，
 * 点原分组不动。
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final MoveFriendToGroupActivity activity;

    GroupItemClickListener(MoveFriendToGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactsDepartmentInfo dept = activity.groups.get(position);
        if (!activity.fromGroup) {
            activity.moveToGroup(dept);
        } else if (TextUtils.isEmpty(dept.getId())) {
            activity.moveMembersToGroup();
        } else if (activity.deptInfo == null || !dept.getId().equals(activity.deptInfo.getId())) {
            // A null deptInfo counts as a different group. A tap on the current group matches no
            // branch, so nothing happens.
            activity.moveFriendsToGroup(dept);
        }
    }
}
