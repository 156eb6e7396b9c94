/*
 * Writes two long values into the private "rss" shared preferences file under lastSyncTime and
 * lastUpdateTime. apply updates memory at once and writes to disk in the background, so a read
 * right afterwards sees the new value.
 */
package com.elnoren.mobile.rss.prefs;

import android.content.Context;

/**
 * When the user's subscriptions were last synced and last changed.
 */
public class RssPreferences {
    private static final String NAME = "rss";

    public static void setLastSyncTime(Context context, long time) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong("lastSyncTime", time).apply();
    }

    public static void setLastUpdateTime(Context context, long time) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong("lastUpdateTime", time).apply();
    }
}
