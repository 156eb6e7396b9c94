package com.elnoren.mobile.group;

import com.elnoren.mobile.user.UserInfo;

/** A person's profile as the profile page shows it: the user plus avatar, invite code and remark. */
public class UserProfile extends UserInfo {
    private String avatarUrl;
    private String inviteCode;
    private String inviteCodeUrl;
    private String alias;

    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public String getInviteCode() { return inviteCode; }
    public String getInviteCodeUrl() { return inviteCodeUrl; }
    /** The logged-in user's remark for this person ("" for none). */
    public String getAlias() { return alias == null ? "" : alias; }
    public void setAlias(String alias) { this.alias = alias; }
}
