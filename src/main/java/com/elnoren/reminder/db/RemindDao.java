/*
 * Reads and writes reminder rows in the SQLite database opened through RemindDbHelper, mapping
 * each row of RemindTable to a RemindBean and each row of the remind table to a RemindOldBean.
 * Every method opens its own database handle, runs one query, insert, update or delete, and closes
 * that handle before returning. Calls therefore share no open connection and need no particular
 * order. Pending counts add future-dated rows to unread rows, and the two remind-table methods
 * read or clear that table in bulk.
 */
package com.elnoren.reminder.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.bean.RemindOldBean;

import java.util.ArrayList;
import java.util.List;

public class RemindDao {
	/**
	 * Built once per DAO; each method asks it for a handle and closes that handle itself.
	 */
	private RemindDbHelper dbHelper = null;
	private Context context;
	
	public RemindDao(Context context) {
		dbHelper = new RemindDbHelper(context);
		this.context = context;
	}
	
	/**
	 * Returns the row whose remindId equals id, or null when none matches. Because remindId is the
	 * primary key, the loop runs at most once, and the bean takes the requested id rather than
	 * reading it back from the cursor.
	 */
	public RemindBean getRemind(int id){
		RemindBean remind = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = db.query("RemindTable", new String[]{"remindId", "createTime", "happenTime","remindTime","remindContent","isRead"},
								"remindId=?", new String[]{""+id}, null, null, null);
		
		while(cursor.moveToNext()){
			Long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
			Long happenTime = cursor.getLong(cursor.getColumnIndex("happenTime"));
			Long remindTime = cursor.getLong(cursor.getColumnIndex("remindTime"));
			
			int isread = cursor.getInt(cursor.getColumnIndex("isRead"));
			String remindContent = cursor.getString(cursor.getColumnIndex("remindContent"));
			remind = new RemindBean(id, createTime, happenTime, remindTime, remindContent, isread);
		}
		
		cursor.close();
		db.close();
		return remind;
	}
	
	public ArrayList<RemindBean> getAllReminds(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<RemindBean> reminds = new ArrayList<RemindBean>();
		// A null column list with no selection and no order returns every column of every row, in
		// whatever order SQLite yields them.
		Cursor cursor = db.query("RemindTable", null,null,null,null, null,null);
		
		while(cursor.moveToNext()){
			int remindId = cursor.getInt(cursor.getColumnIndex("remindId"));
			Long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
			Long happenTime = cursor.getLong(cursor.getColumnIndex("happenTime"));
			Long remindTime = cursor.getLong(cursor.getColumnIndex("remindTime"));
			
			int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
			
			String remindContent = cursor.getString(cursor.getColumnIndex("remindContent"));
			
			RemindBean remind = new RemindBean(remindId, createTime, happenTime, remindTime, remindContent,isRead);
			reminds.add(remind);
		}
		
		cursor.close();
		db.close();
		return reminds;
	}
	
	public int deleteRemind(int id){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Returns the number of rows deleted, which is 0 when no row has this id.
		int result = db.delete("RemindTable","remindId = ?",new String[]{""+id});
		db.close();
		return result;
	}
	
	public int updateRemind(RemindBean remind){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("createTime", remind.getCreateTime());
		values.put("happenTime", remind.getHappenTime());
		values.put("remindTime", remind.getRemindTime());
		values.put("remindContent", remind.getRemindContent());
		values.put("isRead", remind.getIsRead());
		
		// Writes every field except the id, which only selects the row; returns the count of rows
		// changed, 0 if the id is absent.
		int result = db.update("RemindTable", values, "remindId=?", new String[]{""+remind.getId()});
		db.close();
		return result;
	}
		
	public void insertReminds(List<RemindBean> reminds){
		// A null or empty list does nothing. Each element goes through insertRemind with its own
		// open and close and no surrounding transaction, so if one insert fails the earlier rows
		// stay written.
		if(reminds != null && reminds.size()>0){
			for(RemindBean remind : reminds){
				this.insertRemind(remind);
			}
		}
	}

	public int insertRemind(RemindBean remind){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// remindId is left out so the table's AUTOINCREMENT key assigns it.
		ContentValues values = new ContentValues();
		values.put("createTime", remind.getCreateTime());
		values.put("happenTime", remind.getHappenTime());
		values.put("remindTime", remind.getRemindTime());
		values.put("remindContent", remind.getRemindContent());
		values.put("isRead", remind.getIsRead());
		
		// SQLiteDatabase.insert returns the new row id, or -1 on error; for an INTEGER PRIMARY KEY
		// that row id is the new remindId, narrowed here to int.
		Long result = db.insert("RemindTable", null, values);
		
		db.close();
		return result.intValue();		
	}
	
	public int updateReadState(int id,int isRead){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		// Only isRead changes; the other columns keep their values.
		values.put("isRead", isRead);
		
		int result = db.update("RemindTable", values, "remindId=?", new String[]{""+id});
				
		db.close();
		return result;	
	}
	
	private int countUnread(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Unread means isRead equals 0; only the row count is used.
		Cursor cursor = db.query("RemindTable", new String[]{"remindId", "createTime", "happenTime","remindTime","remindContent","isRead"},
				"isRead=?", new String[]{"0"}, null, null, null);

		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;		
	}
	
	public int countPending(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Counts rows whose happenTime lies after the current time in milliseconds.
		Cursor cursor = db.query("RemindTable", new String[]{"remindId", "createTime", "happenTime","remindTime","remindContent","isRead"},
				"happenTime>?", new String[]{""+System.currentTimeMillis()}, null, null, null);

		int count = cursor.getCount();
		cursor.close();
		db.close();
		
		// Runs after this handle is closed, since countUnread opens and closes its own. The two
		// counts are simply added: with 3 future rows and 2 unread rows, one of them among the 3,
		// the result is 5.
		int unreadCount = countUnread();
		return count+unreadCount;
	}
	
	public ArrayList<RemindOldBean> getOldReminds(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<RemindOldBean> reminds = new ArrayList<RemindOldBean>();
        // Reads the remind table, whose times are varchar text and are passed on unparsed.
        Cursor cursor = db.query("remind", null, null, null, null, null, null);
        while(cursor.moveToNext()){
        	int id = cursor.getInt(cursor.getColumnIndex("id"));
        	String happentime = cursor.getString(cursor.getColumnIndex("happentime"));
        	String remindtime = cursor.getString(cursor.getColumnIndex("remindtime"));
        	String content = cursor.getString(cursor.getColumnIndex("content"));
        	
        	RemindOldBean remind = new RemindOldBean(id, happentime, remindtime, content);
        	reminds.add(remind);
        }
        cursor.close();
        
        db.close();
        return reminds;
	}
	
	public int deleteOldReminds(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A null where clause removes every row of the remind table; the return is how many were
		// removed.
		int result = db.delete("remind", null, null);
		db.close();
		return result;
	}
}
