/*
 * Stores, per user and target type, the targets the user forwarded to, each with the target id,
 * its JSON and the time of the forward. Each method opens its own helper and closes it before
 * returning, so no connection outlives a call. saveForwardHistory deletes any row for the same
 * user, type and target before inserting, which keeps one row per target and moves it to the
 * newest time. getForwardHistories reads the current user's rows newest first, up to a limit.
 */
package com.elnoren.mobile.group.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's recent forward targets (type 1: groups, json = the group), newest first.
 */
public class ForwardHistoryDao {

    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "forward_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE forward_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,"
                    + " target_type INTEGER, target_id TEXT, json TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public List<ForwardHistory> getForwardHistories(Context context, int type, int limit) {
        List<ForwardHistory> list = new ArrayList<ForwardHistory>();
        // Reading uses the logged-in user from LoginManager, and a null current user throws here.
        // Saving and removing take the uid from the caller instead.
        String uid = LoginManager.getInstance(context).getCurrentUser().getId();
        Helper helper = new Helper(context);
        // With a limit of 5, the query becomes LIMIT "5", and ordering by time DESC returns the
        // five latest forwards of that type.
        Cursor c = helper.getReadableDatabase().query("forward_history", null, "uid = ? AND target_type = ?",
                new String[]{uid, String.valueOf(type)}, null, null, "time DESC", String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                ForwardHistory history = new ForwardHistory();
                history.setId(c.getString(c.getColumnIndexOrThrow("target_id")));
                history.setTargetType(c.getInt(c.getColumnIndexOrThrow("target_type")));
                history.setJson(c.getString(c.getColumnIndexOrThrow("json")));
                history.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                list.add(history);
            }
        } finally {
            c.close();
            // The helper is closed together with the cursor, after the rows have been copied into
            // the list.
            helper.close();
        }
        return list;
    }

    /** Records a forward to the target (type 1 = group, 2 = note folder) as the newest entry. */
    public void saveForwardHistory(Context context, String uid, int type, String targetId, String json) {
        Helper helper = new Helper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Deleting first makes a repeat forward to the same target replace its row instead of
            // adding a second one, so each target is listed once.
            db.delete("forward_history", "uid = ? AND target_type = ? AND target_id = ?",
                    new String[]{uid, String.valueOf(type), targetId});
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("target_type", type);
            values.put("target_id", targetId);
            values.put("json", json);
            // getForwardHistories sorts by this insert time.
            values.put("time", System.currentTimeMillis());
            db.insert("forward_history", null, values);
        } finally {
            helper.close();
        }
    }

    /** Drops the user's history entry of a target that is no longer his (e.g. a group he left). */
    public void removeForwardHistory(Context context, String uid, String targetId, int type) {
        Helper helper = new Helper(context);
        try {
            helper.getWritableDatabase().delete("forward_history", "uid = ? AND target_type = ? AND target_id = ?",
                    new String[]{uid, String.valueOf(type), targetId});
        } finally {
            helper.close();
        }
    }
}
