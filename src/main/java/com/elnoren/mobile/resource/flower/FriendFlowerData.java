package com.elnoren.mobile.resource.flower;

/**
 * The flower figures of one friend.
 */
public class FriendFlowerData {
    private String uid;
    private UserFlowerData count;

    public String getUid() {
        return uid;
    }

    public UserFlowerData getCount() {
        return count;
    }
}
