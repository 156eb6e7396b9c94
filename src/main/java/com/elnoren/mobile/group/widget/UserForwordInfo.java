/*
 * Serializable card of a person, filled from a UserProfile so it can be passed along when
 * forwarding.
 */
package com.elnoren.mobile.group.widget;

import com.elnoren.mobile.group.UserProfile;

import java.io.Serializable;

/** A person's card as it is forwarded to a chat or group. */
public class UserForwordInfo implements Serializable {
    private String uid;
    private String puid;
    private String name;
    private String avatarUrl;
    private String inviteCode;

    /**
     * Copies uid, puid, name, avatar URL and invite code from the profile; a null profile throws
     * NullPointerException.
     */
    public static UserForwordInfo castUserInfo(UserProfile profile) {
        UserForwordInfo info = new UserForwordInfo();
        info.uid = profile.getUid();
        info.puid = profile.getPuid();
        info.name = profile.getName();
        info.avatarUrl = profile.getAvatarUrl();
        info.inviteCode = profile.getInviteCode();
        return info;
    }
}
