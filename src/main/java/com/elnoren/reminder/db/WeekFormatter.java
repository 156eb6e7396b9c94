package com.elnoren.reminder.db;

import java.util.Calendar;

/**
 * Turns a time in milliseconds into the weekday label shown in the reminder list headers.
 */
public class WeekFormatter {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String format(Long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
