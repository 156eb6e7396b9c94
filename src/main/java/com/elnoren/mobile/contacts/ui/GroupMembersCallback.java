/*
 * After a group's members are reloaded, this writes the number of members returned into the
 * group's user count and redraws the fragment's list.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.fanzhou.task.TaskCallbackAdapter;

import java.util.List;

/** 分组成员重新拉取后，更新该分组显示的人数。 */
class GroupMembersCallback extends TaskCallbackAdapter {
    final FriendListFragment fragment;
    final ContactsDepartmentInfo dept;

    GroupMembersCallback(FriendListFragment fragment, ContactsDepartmentInfo dept) {
        this.fragment = fragment;
        this.dept = dept;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        // It skips when the task returned nothing or the fragment has left its activity; a result
        // that is not a List would throw ClassCastException.
        if (result != null && fragment.getActivity() != null) {
            dept.setUsercount(((List<ContactPersonInfo>) result).size());
            fragment.mListView.notifyDataChanged();
        }
    }
}
