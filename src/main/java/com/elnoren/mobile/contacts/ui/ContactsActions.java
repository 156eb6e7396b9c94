/*
 * Declares the row callbacks that FriendListAdapter prefers when both listener forms are set; each
 * action it sends has a counterpart in BaseContactsAdapter.ContactsActionListener, such as
 * onTopSignRequested for onSetTop.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.widget.DeptItemView;

/** 好友列表各行的操作（FriendListFragment 用的形式）。 */
public class ContactsActions {
    public interface ContactsActionListener {
        void onPersonSelected(ContactPersonInfo person);

        void onEditGroupRequested(ContactsDepartmentInfo dept);

        void onDeptMembersRequested(ContactsDepartmentInfo dept);

        void onDeptItemClicked(DeptItemView deptView);

        void onDeptChecked(ContactsDepartmentInfo dept);

        void onDeptLongPressed(ContactsDepartmentInfo dept);

        void onPersonInfoRequested(ContactPersonInfo person);

        /**
         * FriendListAdapter's delete menu item calls this with isValidated false.
         */
        void onValidateFriendRequested(ContactPersonInfo person, boolean isValidated);

        /**
         * toTop is true when the person is not pinned yet, that is when topsign is not 1.
         */
        void onTopSignRequested(ContactPersonInfo person, boolean toTop);

        void onMoveToGroupRequested(ContactPersonInfo person);
    }
}
