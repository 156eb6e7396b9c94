/*
 * Narrows the member list that the parent fragment holds to people who also come back from a
 * contact search for the keyword, matching them by uid.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/** 在一个分组（"ContactsDepartmentInfo"）的成员中按关键词（"kw"）搜索。 */
public class GroupMemberSearchFragment extends GroupMemberListFragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        List<ContactPersonInfo> matches = contactsManager.searchContacts(keyword);
        List<ContactPersonInfo> members = new ArrayList<ContactPersonInfo>();
        // This keeps the order of contactPersons, and the inner break adds each member at most
        // once even if the search returns the same uid twice.
        for (ContactPersonInfo p : contactPersons) {
            for (ContactPersonInfo m : matches) {
                if (m.getUid().equals(p.getUid())) {
                    members.add(p);
                    break;
                }
            }
        }
        contactPersons = members;
    }
}
