/*
 * Sorts in descending order by the value that the fragment's current sort mode selects.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.resource.flower.UserFlowerData;

import java.util.Comparator;

/** 排序模式 2 按使用量、3 按阅读时长从大到小，其余模式保持原顺序。 */
class ContactPersonComparator implements Comparator<ContactPersonInfo> {
    final FriendListFragment fragment;

    ContactPersonComparator(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(ContactPersonInfo a, ContactPersonInfo b) {
        // Comparing b to a reverses the order: pv values 5 and 9 give compare(5, 9) = 1, so 9
        // comes first.
        return Long.compare(value(b), value(a));
    }

    private long value(ContactPersonInfo p) {
        UserFlowerData d = p.getUserFlowerData();
        // Persons without usage data count as 0 and rank below any positive value.
        if (d == null) {
            return 0;
        }
        // Other modes give 0 for everyone, so every compare returns 0 and a stable sort leaves the
        // order as it was.
        return fragment.mSortMode == 2 ? d.getPv() : fragment.mSortMode == 3 ? d.getReadDuration() : 0;
    }
}
