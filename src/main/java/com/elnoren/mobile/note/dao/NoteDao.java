/*
 * Stores notes in the note table under the same status rules as NoteBookDao. save and delete mark
 * a row and upsert it, NoteSyncManager sends getDirtyNotes and calls markCommitted, and every
 * query sorts by ord ascending. A note's image is spread over three columns and rebuilt on read.
 */
package com.elnoren.mobile.note.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteImage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 笔记的本地存储; editStatus as in NoteBookDao.
 */
public class NoteDao {

    private final NoteDbHelper dbHelper;

    public static NoteDao getInstance(Context context) {
        return new NoteDao(context);
    }

    private NoteDao(Context context) {
        dbHelper = NoteDbHelper.getInstance(context);
    }

    /**
     * 文件夹里的笔记, notebookCid 为 null 时是根目录的笔记.
     */
    public List<Note> getNotesByNoteBook(String notebookCid) {
        // An empty notebookCid takes the second branch and matches only rows stored with an empty
        // value, not null ones.
        return notebookCid == null
                ? query("(notebookCid is null or notebookCid='') and editStatus not in (2,4)", null)
                : query("notebookCid=? and editStatus not in (2,4)", new String[]{notebookCid});
    }

    public Note get(String cid) {
        List<Note> list = query("cid=?", new String[]{cid});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Note> getDirtyNotes() {
        return query("editStatus in (1,2)", null);
    }

    public void save(Note note) {
        if (note.getCid() == null) {
            note.setCid(UUID.randomUUID().toString());
            // A new note gets an order after the non-deleted notes of the same folder. Orders 2
            // and 5 give 6, and an empty folder gives 2.
            double max = 1;
            for (Note n : getNotesByNoteBook(note.getNotebookCid())) {
                max = Math.max(max, n.getOrder());
            }
            note.setOrder(max + 1);
        }
        // Every save marks the note as a pending edit, even one pending deletion. A note that
        // keeps its cid also keeps its order, as happens when it is moved to another folder.
        note.setEditStatus(1);
        write(note);
    }

    public void delete(Note note) {
        // The row is kept until the server confirms, then markCommitted deletes it.
        note.setEditStatus(2);
        write(note);
    }

    public void markCommitted(Note note) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (note.getEditStatus() == 2) {
            db.delete("note", "cid=?", new String[]{note.getCid()});
        } else {
            ContentValues values = new ContentValues();
            values.put("editStatus", 0);
            // Clears only a row whose status still equals the one that was sent, so a delete
            // marked in the meantime survives until the next sweep.
            db.update("note", values, "cid=? and editStatus=?",
                    new String[]{note.getCid(), String.valueOf(note.getEditStatus())});
        }
    }

    private void write(Note note) {
        ContentValues values = new ContentValues();
        values.put("cid", note.getCid());
        values.put("notebookCid", note.getNotebookCid());
        values.put("title", note.getTitle());
        values.put("content", note.getContent());
        values.put("attachments", note.getAttachments());
        NoteImage image = note.getImage();
        // REPLACE writes a whole new row, so a note saved without an image leaves all three image
        // columns null.
        if (image != null) {
            values.put("litimg", image.getLitimg());
            values.put("imgUrl", image.getImgUrl());
            values.put("localPath", image.getLocalPath());
        }
        values.put("readPersonCount", note.getReadPersonCount());
        values.put("editStatus", note.getEditStatus());
        values.put("ord", note.getOrder());
        // A conflict on the cid primary key replaces the stored row.
        dbHelper.getWritableDatabase().insertWithOnConflict("note", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<Note> query(String selection, String[] args) {
        List<Note> list = new ArrayList<Note>();
        Cursor c = dbHelper.getReadableDatabase().query("note", null, selection, args, null, null, "ord");
        while (c.moveToNext()) {
            Note note = new Note();
            note.setCid(c.getString(c.getColumnIndex("cid")));
            note.setNotebookCid(c.getString(c.getColumnIndex("notebookCid")));
            note.setTitle(c.getString(c.getColumnIndex("title")));
            note.setContent(c.getString(c.getColumnIndex("content")));
            note.setAttachments(c.getString(c.getColumnIndex("attachments")));
            // An image is rebuilt only when litimg or imgUrl is set. A row with only localPath
            // gives a note without an image.
            if (c.getString(c.getColumnIndex("litimg")) != null || c.getString(c.getColumnIndex("imgUrl")) != null) {
                NoteImage image = new NoteImage();
                image.setLitimg(c.getString(c.getColumnIndex("litimg")));
                image.setImgUrl(c.getString(c.getColumnIndex("imgUrl")));
                image.setLocalPath(c.getString(c.getColumnIndex("localPath")));
                note.setImage(image);
            }
            note.setReadPersonCount(c.getInt(c.getColumnIndex("readPersonCount")));
            note.setEditStatus(c.getInt(c.getColumnIndex("editStatus")));
            note.setOrder(c.getDouble(c.getColumnIndex("ord")));
            list.add(note);
        }
        c.close();
        return list;
    }
}
