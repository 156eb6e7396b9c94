package com.elnoren.mobile.contacts;

/** Answer of the friend-status query: {"result":1, "isFriend":true}. */
public class FriendStatusInfo {
    private int result;
    private boolean isFriend;

    public int getResult() { return result; }
    public boolean isFriend() { return isFriend; }
}
