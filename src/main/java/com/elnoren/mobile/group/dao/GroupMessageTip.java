/*
 * Holds one row of the message-tip table as GroupMessageTipDao reads it: the user and group that
 * key the row, the read time and the suppress flag, all fixed at construction.
 */
package com.elnoren.mobile.group.dao;

/**
 * 一个用户对一个小组的消息提醒设置：已读到的更新时间和是否屏蔽提醒（1 屏蔽）。
 */
public class GroupMessageTip {

    private String uid;
    private String groupId;
    private long time;
    private int suppressTip;

    public GroupMessageTip(String uid, String groupId, long time, int suppressTip) {
        this.uid = uid;
        this.groupId = groupId;
        this.time = time;
        this.suppressTip = suppressTip;
    }

    public String getUid() {
        return uid;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getTime() {
        return time;
    }

    public int getSuppressTip() {
        return suppressTip;
    }
}
