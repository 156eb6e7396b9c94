/*
 * Caches contact persons in one SQLite table; insertAll replaces rows of the same uid and cata,
 * deleteByCata clears a whole cata, and readers fetch by cata or by uid. The data methods are
 * synchronized on the one instance that getInstance hands out, so calls from different threads on
 * that instance run one at a time.
 */
package com.elnoren.mobile.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/** 通讯录人员的本地缓存（SQLite）；cata 区分好友行与其他人员。 */
public class ContactDao extends SQLiteOpenHelper {
    private static final String TABLE = "contacts";
    /**
     * The shared instance, bound to an application context.
     */
    private static ContactDao instance;
    private final Context context;

    public static synchronized ContactDao getInstance(Context context) {
        // Rebuilds the instance when the application context differs from the one it was made
        // with, so callers get an instance bound to the application context and never to an
        // activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ContactDao(context.getApplicationContext());
        }
        return instance;
    }

    private ContactDao(Context context) {
        // Database file contacts.db at schema version 1; onCreate runs only when the database does
        // not exist yet.
        super(context, "contacts.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every person field is a column; there is no key or unique constraint, so one row per uid
        // and cata rests on insertAll deleting before it inserts.
        db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT, puid TEXT, name TEXT, pic TEXT, fullpinyin TEXT,"
                + " simplepinyin TEXT, phone TEXT, email TEXT, rights TEXT, topsign INTEGER, attentionTime INTEGER,"
                + " insertTime INTEGER, cata INTEGER, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void deleteByCata(int cata) {
        getWritableDatabase().delete(TABLE, "cata = ?", new String[]{String.valueOf(cata)});
    }

    /** Replaces the rows of the same uid and cata. */
    public synchronized void insertAll(List<ContactPersonInfo> persons) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the whole list: either all deletes and inserts are kept, or an
        // exception skips setTransactionSuccessful and endTransaction rolls all of them back.
        db.beginTransaction();
        try {
            for (ContactPersonInfo p : persons) {
                // Deleting the old row first keeps at most one row per uid and cata; a list
                // holding the same uid and cata twice leaves only the later entry.
                db.delete(TABLE, "uid = ? AND cata = ?", new String[]{p.getUid(), String.valueOf(p.getCata())});
                ContentValues v = new ContentValues();
                v.put("uid", p.getUid());
                v.put("puid", p.getPuid());
                v.put("name", p.getName());
                v.put("pic", p.getPic());
                v.put("fullpinyin", p.getFullpinyin());
                v.put("simplepinyin", p.getSimplepinyin());
                v.put("phone", p.getPhone());
                v.put("email", p.getEmail());
                v.put("rights", p.getRights());
                v.put("topsign", p.getTopsign());
                v.put("attentionTime", p.getAttentionTime());
                v.put("insertTime", p.getInsertTime());
                v.put("cata", p.getCata());
                v.put("type", p.getType());
                db.insert(TABLE, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized List<ContactPersonInfo> queryByCata(int cata) {
        return query("cata = ?", String.valueOf(cata));
    }

    /** The newest row of this uid, or null. */
    public synchronized ContactPersonInfo queryByUid(String uid) {
        // Only rows with cata 1 or more count; rows come ordered by rowid, so the last element is
        // the one inserted last.
        List<ContactPersonInfo> list = query("uid = ? AND cata >= 1", uid);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private List<ContactPersonInfo> query(String where, String arg) {
        List<ContactPersonInfo> result = new ArrayList<ContactPersonInfo>();
        // Ordered by rowid, that is insertion order; every column is selected and mapped back
        // field by field below.
        Cursor c = getReadableDatabase().query(TABLE, null, where, new String[]{arg}, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                ContactPersonInfo p = new ContactPersonInfo();
                p.setUid(c.getString(c.getColumnIndex("uid")));
                p.setPuid(c.getString(c.getColumnIndex("puid")));
                p.setName(c.getString(c.getColumnIndex("name")));
                p.setPic(c.getString(c.getColumnIndex("pic")));
                p.setFullpinyin(c.getString(c.getColumnIndex("fullpinyin")));
                p.setSimplepinyin(c.getString(c.getColumnIndex("simplepinyin")));
                p.setPhone(c.getString(c.getColumnIndex("phone")));
                p.setEmail(c.getString(c.getColumnIndex("email")));
                p.setRights(c.getString(c.getColumnIndex("rights")));
                p.setTopsign(c.getInt(c.getColumnIndex("topsign")));
                p.setAttentionTime(c.getLong(c.getColumnIndex("attentionTime")));
                p.setInsertTime(c.getLong(c.getColumnIndex("insertTime")));
                p.setCata(c.getInt(c.getColumnIndex("cata")));
                p.setType(c.getInt(c.getColumnIndex("type")));
                result.add(p);
            }
        } finally {
            // Closed in finally so the cursor is released even when a getter throws.
            c.close();
        }
        return result;
    }
}
