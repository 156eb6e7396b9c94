/*
 * Stores folders in the notebook table of the shared NoteDbHelper database and tracks their sync
 * state in editStatus. save and delete only mark a row as 1 or 2 and upsert it. NoteSyncManager
 * later reads getDirtyNoteBooks, sends each folder and calls markCommitted. Every query returns
 * rows sorted by ord ascending.
 */
package com.elnoren.mobile.note.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.note.NoteBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 文件夹的本地存储. Deleted folders (editStatus 2 or 4) stay in the table until committed, and
 * only findByName and getDirtyNoteBooks return them.
 */
public class NoteBookDao {

    private final NoteDbHelper dbHelper;

    public static NoteBookDao getInstance(Context context) {
        // Each call builds a new DAO, but all of them share the one NoteDbHelper, and a DAO keeps
        // no other state.
        return new NoteBookDao(context);
    }

    private NoteBookDao(Context context) {
        dbHelper = NoteDbHelper.getInstance(context);
    }

    public List<NoteBook> getNoteBooksByParent(String pcid) {
        return query("pcid=? and editStatus not in (2,4)", new String[]{pcid});
    }

    public List<NoteBook> getRootNoteBooks() {
        // Treats both a null and an empty pcid as root.
        return query("(pcid is null or pcid='') and editStatus not in (2,4)", null);
    }

    public NoteBook findByName(String pcid, String name) {
        // With several same-named rows, the one with the smallest ord is returned.
        List<NoteBook> list = pcid == null
                ? query("(pcid is null or pcid='') and name=?", new String[]{name})
                : query("pcid=? and name=?", new String[]{pcid, name});
        return list.isEmpty() ? null : list.get(0);
    }

    public NoteBook get(String cid) {
        List<NoteBook> list = query("cid=?", new String[]{cid});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 共享给某个好友分组的文件夹.
     */
    public List<NoteBook> getNoteBooksOfGroup(String gid) {
        List<NoteBook> result = new ArrayList<NoteBook>();
        for (NoteBook nb : query("friendsGroupIds is not null and editStatus not in (2,4)", null)) {
            // String.split drops the trailing empty piece, so "a,b," gives [a, b]. Tokens must
            // match whole, so gid "a" does not match "ab".
            if (Arrays.asList(nb.getFriendsGroupIds().split(",")).contains(gid)) {
                result.add(nb);
            }
        }
        return result;
    }

    public List<NoteBook> getDirtyNoteBooks() {
        // Covers both pending edits and pending deletes, for NoteSyncManager to send.
        return query("editStatus in (1,2)", null);
    }

    /**
     * Gives a new folder its cid and an order after its siblings' (orders stay above 1, so a drop
     * to the head of the list still finds a smaller order), then writes it as changed.
     */
    public void save(NoteBook noteBook) {
        if (noteBook.getCid() == null) {
            noteBook.setCid(UUID.randomUUID().toString());
            // Only non-deleted siblings count, because both sibling lookups exclude editStatus 2
            // and 4. Example: siblings at 2 and 3.5 give an order of 4.5, and no siblings give 2.
            double max = 1;
            for (NoteBook nb : noteBook.getPcid() == null ? getRootNoteBooks()
                    : getNoteBooksByParent(noteBook.getPcid())) {
                max = Math.max(max, nb.getOrder());
            }
            noteBook.setOrder(max + 1);
        }
        // Any save marks the folder as a pending edit, even a folder that was pending deletion.
        noteBook.setEditStatus(1);
        write(noteBook);
    }

    public void delete(NoteBook noteBook) {
        // The row stays until markCommitted removes it after the server confirms.
        noteBook.setEditStatus(2);
        write(noteBook);
    }

    /**
     * After a commit: a deleted folder leaves the table, any other becomes committed.
     */
    public void markCommitted(NoteBook noteBook) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (noteBook.getEditStatus() == 2) {
            db.delete("notebook", "cid=?", new String[]{noteBook.getCid()});
        } else {
            ContentValues values = new ContentValues();
            values.put("editStatus", 0);
            // The status guard matters here. If the folder was deleted (2) while a status-1 copy
            // was being sent, the row keeps its 2 and is sent again.
            db.update("notebook", values, "cid=? and editStatus=?",
                    new String[]{noteBook.getCid(), String.valueOf(noteBook.getEditStatus())});
        }
    }

    private void write(NoteBook nb) {
        ContentValues values = new ContentValues();
        values.put("cid", nb.getCid());
        values.put("pcid", nb.getPcid());
        values.put("name", nb.getName());
        values.put("openedState", nb.getOpenedState());
        values.put("friendsGroupIds", nb.getFriendsGroupIds());
        values.put("editStatus", nb.getEditStatus());
        values.put("level", nb.getLevel());
        values.put("top", nb.getTop());
        values.put("ord", nb.getOrder());
        // REPLACE on the cid primary key makes this an upsert that rewrites every column of the
        // row.
        dbHelper.getWritableDatabase().insertWithOnConflict("notebook", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<NoteBook> query(String selection, String[] args) {
        List<NoteBook> list = new ArrayList<NoteBook>();
        // Sorting by ord here gives every public lookup its sibling order.
        Cursor c = dbHelper.getReadableDatabase().query("notebook", null, selection, args, null, null, "ord");
        while (c.moveToNext()) {
            NoteBook nb = new NoteBook();
            nb.setCid(c.getString(c.getColumnIndex("cid")));
            nb.setPcid(c.getString(c.getColumnIndex("pcid")));
            nb.setName(c.getString(c.getColumnIndex("name")));
            nb.setOpenedState(c.getInt(c.getColumnIndex("openedState")));
            nb.setFriendsGroupIds(c.getString(c.getColumnIndex("friendsGroupIds")));
            nb.setEditStatus(c.getInt(c.getColumnIndex("editStatus")));
            nb.setLevel(c.getInt(c.getColumnIndex("level")));
            nb.setTop(c.getInt(c.getColumnIndex("top")));
            nb.setOrder(c.getDouble(c.getColumnIndex("ord")));
            list.add(nb);
        }
        // All rows are copied into new objects before the cursor is closed, so callers get
        // NoteBooks that no longer depend on the cursor.
        c.close();
        return list;
    }
}
