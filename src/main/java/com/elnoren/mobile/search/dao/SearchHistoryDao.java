/*
 * Keeps search history in its own SQLite file behind one app-wide instance. getSearchHistories
 * returns one type's rows with the highest search_time first. insert adds a row and writes the new
 * id back into the object, and update rewrites every row whose keyword and type match. These
 * methods are not synchronized.
 */
package com.elnoren.mobile.search.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.search.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Search keywords per search type, newest first, in a local database.
 */
public class SearchHistoryDao extends SQLiteOpenHelper {
    private static final String TABLE = "search_history";
    private static SearchHistoryDao instance;

    private SearchHistoryDao(Context context) {
        super(context, "search_history.db", null, 1);
    }

    public static synchronized SearchHistoryDao getInstance(Context context) {
        // Built once from the application context; later context arguments are ignored.
        if (instance == null) {
            instance = new SearchHistoryDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing makes keyword and search_type unique, so inserting the same keyword twice gives
        // two rows, and update then changes both.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT,"
                + " search_type INTEGER, search_count INTEGER, search_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<SearchHistory> getSearchHistories(int type) {
        List<SearchHistory> list = new ArrayList<SearchHistory>();
        // A null column list selects every column, and the loop reads them by name, so the column
        // order in the table does not matter.
        Cursor c = getReadableDatabase().query(TABLE, null, "search_type = ?",
                new String[]{String.valueOf(type)}, null, null, "search_time DESC");
        try {
            while (c.moveToNext()) {
                SearchHistory h = new SearchHistory();
                h.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                h.setKeyword(c.getString(c.getColumnIndexOrThrow("keyword")));
                h.setSearchType(c.getInt(c.getColumnIndexOrThrow("search_type")));
                h.setSearchCount(c.getInt(c.getColumnIndexOrThrow("search_count")));
                h.setSearchTime(c.getLong(c.getColumnIndexOrThrow("search_time")));
                list.add(h);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void insert(SearchHistory history) {
        // insert returns -1 when SQLite rejects the row, and that value then becomes the object's
        // id.
        history.setId(getWritableDatabase().insert(TABLE, null, toValues(history)));
    }

    public void update(SearchHistory history) {
        // Rows are found by the object's own keyword and type, so changing either before calling
        // update matches no row; the id is not used.
        getWritableDatabase().update(TABLE, toValues(history), "keyword = ? AND search_type = ?",
                new String[]{history.getKeyword(), String.valueOf(history.getSearchType())});
    }

    /**
     * _id is left out, so insert lets SQLite assign it and update never changes it.
     */
    private static ContentValues toValues(SearchHistory history) {
        ContentValues values = new ContentValues();
        values.put("keyword", history.getKeyword());
        values.put("search_type", history.getSearchType());
        values.put("search_count", history.getSearchCount());
        values.put("search_time", history.getSearchTime());
        return values;
    }
}
