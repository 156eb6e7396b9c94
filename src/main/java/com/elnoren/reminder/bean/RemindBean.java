/*
 * Holds one reminder row that is fixed at construction, since there are no setters, and is
 * Serializable so it can go into an Intent or Bundle.
 */
package com.elnoren.reminder.bean;

import java.io.Serializable;

/**
 * One row of RemindTable. Times are epoch milliseconds; isRead 0 means unread.
 */
public class RemindBean implements Serializable {
    private int id;
    /**
     * Boxed Long so a missing time can be null; unboxing a null into long throws
     * NullPointerException.
     */
    private Long createTime;
    private Long happenTime;
    private Long remindTime;
    private String remindContent;
    private int isRead;

    public RemindBean(int id, Long createTime, Long happenTime, Long remindTime, String remindContent, int isRead) {
        this.id = id;
        this.createTime = createTime;
        this.happenTime = happenTime;
        this.remindTime = remindTime;
        this.remindContent = remindContent;
        this.isRead = isRead;
    }

    public int getId() {
        return id;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getHappenTime() {
        return happenTime;
    }

    public Long getRemindTime() {
        return remindTime;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public int getIsRead() {
        return isRead;
    }
}
