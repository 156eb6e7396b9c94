package com.android.common.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click within the given time of the last accepted one is "fast".
 */
public class ClickUtils {
    private static long lastClickTime = Long.MIN_VALUE / 2;

    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
