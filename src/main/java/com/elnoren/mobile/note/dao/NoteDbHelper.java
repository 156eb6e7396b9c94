/*
 * Opens the NoteDB SQLite database and creates its notebook and note tables on first use.
 * NoteBookDao and NoteDao reach it through one shared instance per application context.
 */
package com.elnoren.mobile.note.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 笔记和文件夹的本地数据库.
 */
class NoteDbHelper extends SQLiteOpenHelper {

    private static NoteDbHelper instance;

    static synchronized NoteDbHelper getInstance(Context context) {
        // A new application (as each test has) gets its own database.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NoteDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private final Context context;

    private NoteDbHelper(Context context) {
        super(context, "NoteDB", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // cid is the primary key, which the DAOs' REPLACE inserts rely on to overwrite an existing
        // folder. ord is real to match the double order fields.
        db.execSQL("create table notebook (cid text primary key, pcid text, name text,"
                + " openedState integer, friendsGroupIds text, editStatus integer, level integer,"
                + " top integer, ord real)");
        // Same layout for notes, with the image columns litimg, imgUrl and localPath flattened
        // into the row.
        db.execSQL("create table note (cid text primary key, notebookCid text, title text,"
                + " content text, attachments text, litimg text, imgUrl text, localPath text,"
                + " readPersonCount integer, editStatus integer, ord real)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
