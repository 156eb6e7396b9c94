/*
 * Ignores the task result and reads the group list from FriendManager's static getter instead.
 * Each FriendGroup becomes a deletable ContactsDepartmentInfo appended to the activity's groups,
 * and then the adapter is notified so the list redraws.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendManager;
import com.fanzhou.task.TaskCallbackAdapter;

/** 分组拉取完：把它们加到移动页的列表里（根目录之后）。 */
class GroupListCallback extends TaskCallbackAdapter {
    final MoveFriendToGroupActivity activity;

    GroupListCallback(MoveFriendToGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        for (FriendGroup item : FriendManager.getFriendGroups()) {
            ContactsDepartmentInfo group = new ContactsDepartmentInfo();
            group.setId(item.getId());
            // parseInt throws NumberFormatException when a group's uid is not a decimal integer.
            // That ends the loop before notifyDataSetChanged runs.
            group.setCreatorid(Integer.parseInt(item.getUid()));
            group.setName(item.getName());
            group.setCanDel(true);
            group.setUsercount(item.getCnt());
            activity.groups.add(group);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
