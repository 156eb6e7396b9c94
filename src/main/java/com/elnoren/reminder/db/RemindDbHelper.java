/*
 * Creates and versions the SQLite database named RemindDB at schema version 3. It holds the
 * text-based remind table and the integer-time RemindTable used by RemindDao. A fresh install gets
 * both tables from onCreate, and older installs are brought to version 3 by onUpgrade.
 */
package com.elnoren.reminder.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RemindDbHelper extends SQLiteOpenHelper {

    public RemindDbHelper(Context context) {
        // Raising this version number is what makes SQLiteOpenHelper call onUpgrade on existing
        // installs.
        super(context, "RemindDB", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table remind("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "happentime varchar(20),"
                + "remindtime varchar(20)," + "content varchar(100))");

        // Times are integers compared by RemindDao against System.currentTimeMillis. isRead
        // defaults to 1, so a row inserted without it counts as read.
        db.execSQL("create table RemindTable ("
                + "remindId  INTEGER PRIMARY KEY AUTOINCREMENT,"//消息ID
                + "remindContent  text,"//消息内容
                + "createTime  INTEGER,"//收到时间
                + "happenTime  INTEGER,"//发生时间
                + "remindTime INTEGER,"//提醒时间
                + "isRead INTEGER  default 1"//是否已读
                +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 database has no RemindTable, so the table is created whole, already with
        // isRead. The else branch runs only for version 2, whose RemindTable lacks isRead and
        // gains it with the same default. A 1-to-3 upgrade takes the first branch only.
        if (oldVersion < 2) {
            db.execSQL("create table RemindTable ("
                    + "remindId  INTEGER PRIMARY KEY AUTOINCREMENT,"//消息ID
                    + "remindContent  text,"//消息内容
                    + "createTime  INTEGER,"//收到时间
                    + "happenTime  INTEGER,"//发生时间
                    + "remindTime INTEGER,"//提醒时间
                    + "isRead INTEGER  default 1"//是否已读
                    +")");
        } else if (oldVersion < 3) {
            db.execSQL("alter table RemindTable add isRead INTEGER  default 1");
        }
    }
}
