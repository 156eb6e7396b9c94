/*
 * Pairs a friend's uid with that friend's UserFlowerData; the class has only getters.
 */
package com.elnoren.mobile.resource.flower;

/** 某个好友的鲜花/使用数据：{uid, count:{pv, readDuration}}。 */
public class FriendFlowerData {
    private String uid;
    private UserFlowerData count;

    public String getUid() { return uid; }
    public UserFlowerData getCount() { return count; }
}
