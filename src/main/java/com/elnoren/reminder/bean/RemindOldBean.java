package com.elnoren.reminder.bean;

/**
 * One row of the legacy "remind" table; its times are "yyyy-MM-dd HH:mm" strings.
 */
public class RemindOldBean {
    private int id;
    private String happenTime;
    private String remindTime;
    private String remindContent;

    public RemindOldBean(int id, String happenTime, String remindTime, String remindContent) {
        this.id = id;
        this.happenTime = happenTime;
        this.remindTime = remindTime;
        this.remindContent = remindContent;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public String getRemindContent() {
        return remindContent;
    }
}
