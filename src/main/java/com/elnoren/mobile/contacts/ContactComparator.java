/*
 * Default friend order: a contact whose topsign is 1 goes ahead of one whose topsign differs, and
 * otherwise the lowercased sort keys decide.
 */
package com.elnoren.mobile.contacts;

import java.util.Comparator;

/** 好友默认顺序：置顶的在前，其余按全拼（没有时按名字）。 */
class ContactComparator implements Comparator<ContactPersonInfo> {
    final FriendManager outer;

    ContactComparator(FriendManager outer) {
        this.outer = outer;
    }

    @Override
    public int compare(ContactPersonInfo a, ContactPersonInfo b) {
        if (a.getTopsign() != b.getTopsign()) {
            return a.getTopsign() == 1 ? -1 : 1;
        }
        return key(a).compareTo(key(b));
    }

    private static String key(ContactPersonInfo p) {
        // Full pinyin is preferred over the name, and a contact with neither gets an empty key
        // instead of null.
        String k = p.getFullpinyin() != null ? p.getFullpinyin() : p.getName();
        return k == null ? "" : k.toLowerCase();
    }
}
