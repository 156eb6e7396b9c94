/*
 * Keeps one row per user and group in a SQLite table keyed by that pair, behind a singleton
 * helper. Callers create the row with ensure before updateTime or updateSuppressTip, because those
 * only change existing rows and return the count changed, which is 0 when the row is missing. Both
 * readers go through one private query that turns each matching row into a GroupMessageTip. The
 * public methods are synchronized, so calls on the same instance from several threads run one at a
 * time.
 */
package com.elnoren.mobile.group.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组消息提醒表（每个用户每个小组一行）：已读时间和屏蔽设置。
 */
public class GroupMessageTipDao extends SQLiteOpenHelper {

    private static final String TABLE = "group_message_tip";
    private static GroupMessageTipDao instance;

    private final Context context;

    private GroupMessageTipDao(Context context) {
        super(context, "group_message_tip.db", null, 1);
        this.context = context;
    }

    public static synchronized GroupMessageTipDao getInstance(Context context) {
        // The stored instance is replaced only when it was built for a different application
        // context. Comparing application contexts lets activities and services of one app share a
        // single helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GroupMessageTipDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key makes a second insert for the same pair conflict, and ensure
        // relies on that conflict to skip rows that already exist.
        db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT, groupId TEXT, time INTEGER DEFAULT 0,"
                + " suppressTip INTEGER DEFAULT 0, PRIMARY KEY (uid, groupId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 没有的行先补上，之后的 update 才有行可改。 */
    public synchronized void ensure(String uid, String groupId) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("groupId", groupId);
        // CONFLICT_IGNORE keeps an existing row with its time and suppressTip unchanged. A new row
        // takes the column defaults of 0.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized int updateTime(String uid, String groupId, long time) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        // Returns 1 when the row exists and 0 when ensure was never called for the pair.
        return getWritableDatabase().update(TABLE, values, "uid = ? AND groupId = ?", new String[]{uid, groupId});
    }

    public synchronized int updateSuppressTip(String uid, String groupId, int suppressTip) {
        ContentValues values = new ContentValues();
        values.put("suppressTip", suppressTip);
        return getWritableDatabase().update(TABLE, values, "uid = ? AND groupId = ?", new String[]{uid, groupId});
    }

    public synchronized int delete(String uid, String groupId) {
        return getWritableDatabase().delete(TABLE, "uid = ? AND groupId = ?", new String[]{uid, groupId});
    }

    public synchronized GroupMessageTip getMessageTip(String uid, String groupId) {
        List<GroupMessageTip> tips = query("uid = ? AND groupId = ?", new String[]{uid, groupId});
        // The primary key allows at most one match, so the first element is the row; null means no
        // row.
        return tips.isEmpty() ? null : tips.get(0);
    }

    public synchronized List<GroupMessageTip> getMessageTips(String uid) {
        return query("uid = ?", new String[]{uid});
    }

    private List<GroupMessageTip> query(String where, String[] args) {
        List<GroupMessageTip> tips = new ArrayList<>();
        // The column order here fixes the indexes 0 to 3 that the loop reads.
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"uid", "groupId", "time", "suppressTip"},
                where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                tips.add(new GroupMessageTip(c.getString(0), c.getString(1), c.getLong(2), c.getInt(3)));
            }
        } finally {
            // Closing in finally frees the cursor even when building a row throws.
            c.close();
        }
        return tips;
    }
}
