package com.elnoren.mobile.resource.flower;

/**
 * The flower figures of one user, as the flower query returns them.
 */
public class UserFlower {
    private String uid;
    private UserFlowerData count;

    public String getUid() {
        return uid;
    }

    public UserFlowerData getCount() {
        return count;
    }
}
