/*
 * Member entry with read-only uid and puid; it is Serializable so FriendGroup can parcel its list.
 */
package com.elnoren.mobile.contacts;

import java.io.Serializable;

/** 好友分组里的一个成员。 */
public class FriendId implements Serializable {
    private String uid;
    private String puid;

    public String getUid() { return uid; }
    public String getPuid() { return puid; }
}
