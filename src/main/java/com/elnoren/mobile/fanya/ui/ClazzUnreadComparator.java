package com.elnoren.mobile.fanya.ui;

import com.elnoren.fanya.common.model.Clazz;

import java.util.Comparator;

final class ClazzUnreadComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        // Raw Comparator, so an element that is not a Clazz throws ClassCastException.
        return compareByUnreadTime((Clazz) object1, (Clazz) object2);
    }

    public int compareByUnreadTime(Clazz class1, Clazz class2) {
        // Sorts descending, newest unread first; comparing instead of subtracting keeps the sign
        // right for any values.
        return class2.lastUnreadTime == class1.lastUnreadTime ? 0 : (class2.lastUnreadTime > class1.lastUnreadTime ? 1 : -1);
    }
}
