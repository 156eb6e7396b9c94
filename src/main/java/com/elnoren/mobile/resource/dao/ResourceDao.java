/*
 * Stores the user's collected resources and collection folders in a local SQLite table, one row
 * per stored resource with its catalog, content JSON and display order. getInstance hands out a
 * shared helper per application context. insert, exists and delete address rows by owner, unitId,
 * key and cataid, while getResources and getCollectedResources read rows back through one private
 * query, either for one catalog or for everything outside the folder catalog. Null lookup values
 * are stored and matched as empty strings, so writes and lookups agree. Every public method
 * synchronizes on the instance.
 */
package com.elnoren.mobile.resource.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collected resources and collection folders, one row per (owner, unitId, key, cataid).
 */
public class ResourceDao extends SQLiteOpenHelper {
    private static final String TABLE = "resource";
    private static ResourceDao instance;
    private final Context context;

    public static synchronized ResourceDao getInstance(Context context) {
        // The helper is rebuilt only when the caller's application context differs from the one it
        // was built with; otherwise all callers share one helper and its open database.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ResourceDao(context.getApplicationContext());
        }
        return instance;
    }

    private ResourceDao(Context context) {
        // Schema version 1. onUpgrade is empty, so raising this number would leave an existing
        // table as it is.
        super(context, "resource.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the only key and nothing makes the (owner, unitId, res_key, cataid) tuple unique,
        // so inserting the same tuple twice adds a second row; exists lets a caller check first.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, unitId TEXT,"
                + " res_key TEXT, cataid TEXT, cataName TEXT, content TEXT, cfid INTEGER, res_order INTEGER,"
                + " topsign INTEGER, resId TEXT, subscriberCnt INTEGER, praiseCnt INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized int getNextOrder() {
        Cursor c = getReadableDatabase().rawQuery("SELECT MAX(res_order) FROM " + TABLE, null);
        try {
            // MAX over an empty table still returns one row holding NULL, and getInt reads NULL as
            // 0, so an empty table gives 1; with orders 3 and 7 stored, the result is 8. The
            // maximum spans every owner, not only one user.
            return c.moveToFirst() ? c.getInt(0) + 1 : 1;
        } finally {
            c.close();
        }
    }

    /**
     * Any matching row makes the cursor non-empty. args maps null arguments to "", which is how
     * insert stores them.
     */
    public synchronized boolean exists(String owner, String unitId, String key, String cataid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE
                + " WHERE owner = ? AND unitId = ? AND res_key = ? AND cataid = ?", args(owner, unitId, key, cataid));
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public synchronized long insert(Resource r) {
        ContentValues v = new ContentValues();
        // The four lookup columns pass through emptyIfNull so that exists, delete and query, which
        // also map null to "", find the row; the other columns keep nulls.
        v.put("owner", emptyIfNull(r.getOwner()));
        v.put("unitId", emptyIfNull(r.getUnitId()));
        v.put("res_key", emptyIfNull(r.getKey()));
        v.put("cataid", emptyIfNull(r.getCataid()));
        v.put("cataName", r.getCataName());
        v.put("content", r.getContent());
        v.put("cfid", r.getCfid());
        v.put("res_order", r.getOrder());
        v.put("topsign", r.getTopsign());
        v.put("resId", r.getId());
        v.put("subscriberCnt", r.getSubscriberCnt());
        v.put("praiseCnt", r.getPraiseCnt());
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return getWritableDatabase().insert(TABLE, null, v);
    }

    public synchronized int delete(String owner, String unitId, String key, String cataid) {
        // Returns the number of rows removed; duplicate rows with the same four values all go at
        // once.
        return getWritableDatabase().delete(TABLE, "owner = ? AND unitId = ? AND res_key = ? AND cataid = ?",
                args(owner, unitId, key, cataid));
    }

    /**
     * The owner's rows of one catalog, in collection order (folders: cataid 100000017).
     */
    public synchronized List<Resource> getResources(String owner, String unitId, String cataid) {
        return query(owner, unitId, cataid, "=");
    }

    /**
     * The owner's collected resources that are not folders.
     */
    public synchronized List<Resource> getCollectedResources(String owner, String unitId) {
        return query(owner, unitId, Resource.CATA_FOLDER, "<>");
    }

    /**
     * op is pasted into the SQL text, so it must be an operator fixed by this class, "=" or "<>";
     * the values still go through bound arguments. Rows come back in ascending res_order. The
     * column positions read below must match the order of the SELECT list.
     */
    private List<Resource> query(String owner, String unitId, String cataid, String op) {
        List<Resource> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT owner, unitId, res_key, cataid, cataName, content, cfid,"
                + " res_order, topsign, resId, subscriberCnt, praiseCnt FROM " + TABLE
                + " WHERE owner = ? AND unitId = ? AND cataid " + op + " ? ORDER BY res_order", args(owner, unitId, cataid));
        try {
            while (c.moveToNext()) {
                Resource r = new Resource();
                r.setOwner(c.getString(0));
                r.setUnitId(c.getString(1));
                r.setKey(c.getString(2));
                r.setCataid(c.getString(3));
                r.setCataName(c.getString(4));
                r.setContent(c.getString(5));
                r.setCfid(c.getLong(6));
                r.setOrder(c.getInt(7));
                r.setTopsign(c.getInt(8));
                r.setId(c.getString(9));
                r.setSubscriberCnt(c.getInt(10));
                r.setPraiseCnt(c.getInt(11));
                list.add(r);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * rawQuery does not accept null bind values, and the stored keys use "" for null, so each null
     * argument becomes "".
     */
    private static String[] args(String... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            a[i] = emptyIfNull(values[i]);
        }
        return a;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
