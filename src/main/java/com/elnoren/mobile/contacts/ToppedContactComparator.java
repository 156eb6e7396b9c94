/*
 * Orders pinned friends by attentionTime, largest first: a time of 200 sorts before 100, and equal
 * times compare as 0.
 */
package com.elnoren.mobile.contacts;

import java.util.Comparator;

/** 置顶好友：最近置顶的在前。 */
class ToppedContactComparator implements Comparator<ContactPersonInfo> {
    final FriendManager outer;

    ToppedContactComparator(FriendManager outer) {
        this.outer = outer;
    }

    @Override
    public int compare(ContactPersonInfo a, ContactPersonInfo b) {
        return Long.compare(b.getAttentionTime(), a.getAttentionTime());
    }
}
