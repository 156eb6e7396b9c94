/*
 * Abstract base for expandable contact list adapters, declaring one of two row-action listener
 * forms. FriendListAdapter takes this listener or ContactsActions.ContactsActionListener and uses
 * this one only when the other is null.
 */
package com.elnoren.mobile.contacts.ui;

import android.widget.BaseExpandableListAdapter;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.widget.DeptItemView;

/** 通讯录列表适配器的基类，带各行操作的回调（GroupMemberListFragment 用的形式）。 */
public abstract class BaseContactsAdapter extends BaseExpandableListAdapter {
    public interface ContactsActionListener {
        void onDepartmentClick(ContactsDepartmentInfo department);

        void onDepartmentLongClick(ContactsDepartmentInfo department);

        void onPersonClick(ContactPersonInfo person);

        void onPersonAvatarClick(ContactPersonInfo person);

        /**
         * FriendListAdapter calls this with false for its delete menu item.
         */
        void onChangeFriendship(ContactPersonInfo person, boolean isFriend);

        void onDeptItemClick(DeptItemView v);

        void onDepartmentEdit(ContactsDepartmentInfo department);

        void onDepartmentMove(ContactsDepartmentInfo department);

        /**
         * FriendListAdapter passes true when the person is not pinned yet, that is when topsign is
         * not 1.
         */
        void onSetTop(ContactPersonInfo person, boolean top);

        void onMoveToGroup(ContactPersonInfo person);
    }
}
