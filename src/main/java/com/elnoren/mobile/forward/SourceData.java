package com.elnoren.mobile.forward;

import com.elnoren.mobile.group.Group;

/**
 * What is to be forwarded: its type (7 = a group, 20 = a user's card) and the group or the user.
 */
public class SourceData {
    private int sourceType;
    private Group group;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    private com.elnoren.mobile.group.widget.UserForwordInfo userForwordInfo;

    public void setUserForwordInfo(com.elnoren.mobile.group.widget.UserForwordInfo userForwordInfo) {
        this.userForwordInfo = userForwordInfo;
    }
}
