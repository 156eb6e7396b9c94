/*
 * Keeps a per-user history of opened resources in SQLite, storing each whole Resource as JSON
 * under the composite key uid, cataid, res_key. saveLog replaces any earlier row with the same key
 * and stamps the current time. getLogs rebuilds Resource objects from that JSON, newest first, and
 * deleteLog and deleteAll remove one row or all rows of a user. Every public method synchronizes
 * on the shared instance.
 */
package com.elnoren.mobile.resource.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.fanzhou.common.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The resources each user opened, one row per (uid, cataid, key), newest first.
 */
public class ResourceLogDao extends SQLiteOpenHelper {
    private static final String TABLE = "resource_log";
    private static ResourceLogDao instance;
    private final Context appContext;

    public static synchronized ResourceLogDao getInstance(Context context) {
        // A new application (a restart) opens its own database.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ResourceLogDao(context.getApplicationContext());
        }
        return instance;
    }

    private ResourceLogDao(Context context) {
        super(context, "resource_log.db", null, 1);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key makes a second saveLog of the same uid, cataid and key
        // collide, and CONFLICT_REPLACE turns that collision into a delete followed by an insert.
        db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT, cataid TEXT, res_key TEXT, resource TEXT,"
                + " update_time INTEGER, PRIMARY KEY (uid, cataid, res_key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Logs that uid opened resource now (an earlier log of it moves to the top). */
    public synchronized void saveLog(String uid, Resource resource) {
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        v.put("cataid", resource.getCataid());
        v.put("res_key", resource.getKey());
        // The whole Resource is stored as JSON, so getLogs can rebuild it without reading any
        // other table.
        v.put("resource", JsonUtils.getInstance().toJson(resource));
        v.put("update_time", System.currentTimeMillis());
        // REPLACE gives the row a new rowid and the current time, which puts it first in getLogs.
        getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<ResourceLog> getLogs(String uid) {
        List<ResourceLog> logs = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT resource, update_time FROM " + TABLE
                + " WHERE uid = ? ORDER BY update_time DESC, rowid DESC", new String[]{uid});
        try {
            while (c.moveToNext()) {
                logs.add(new ResourceLog(JsonUtils.getInstance().fromJson(c.getString(0), Resource.class), c.getLong(1)));
            }
        } finally {
            c.close();
        }
        return logs;
    }

    /**
     * Removes 0 or 1 rows, because the three values form the primary key.
     */
    public synchronized int deleteLog(String uid, String cataid, String key) {
        return getWritableDatabase().delete(TABLE, "uid = ? AND cataid = ? AND res_key = ?",
                new String[]{uid, cataid, key});
    }

    public synchronized int deleteAll(String uid) {
        return getWritableDatabase().delete(TABLE, "uid = ?", new String[]{uid});
    }
}
