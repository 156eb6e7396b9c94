package com.elnoren.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times as lists show them.
 */
public class TimeUtils {
    /** "yyyy-MM-dd HH:mm" of a time in ms. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
