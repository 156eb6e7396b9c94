/*
 * Sends changed folders and notes to the server as JSON and updates their rows through the DAOs
 * when the reply's result is 1. commit sends one item by cid and reports through a
 * NoteCommitEvent. setDataChanged and setNeedSync sweep every row with editStatus 1 or 2. All of
 * them queue on the same executor.
 */
package com.elnoren.mobile.note;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.event.NoteCommitEvent;
import com.fanzhou.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 把本地改动的笔记和文件夹提交到服务器. Commits run one at a time on a background thread; a
 * committed item is marked clean in the database (a deleted one leaves it).
 */
public class NoteSyncManager {

    public static final String TYPE_COMMIT_NOTEBOOK = "type_commit_notebook";
    public static final String TYPE_COMMIT_NOTE = "type_commit_note";

    private static NoteSyncManager instance;
    /**
     * Static, so a new instance made by getInstance still shares this queue, and work from old and
     * new instances runs in order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private final Context context;

    public static synchronized NoteSyncManager getInstance(Context context) {
        // A different application context replaces the instance. The stored context is always the
        // application one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NoteSyncManager(context.getApplicationContext());
        }
        return instance;
    }

    private NoteSyncManager(Context context) {
        this.context = context;
    }

    /**
     * Commits one folder or note, then posts a NoteCommitEvent with commitId.
     */
    public void commit(final String commitId, final String type, final String cid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success;
                if (TYPE_COMMIT_NOTEBOOK.equals(type)) {
                    NoteBook noteBook = NoteBookDao.getInstance(context).get(cid);
                    // A missing row counts as a failure, and no request is sent.
                    success = noteBook != null && commitNoteBook(noteBook);
                } else {
                    Note note = NoteDao.getInstance(context).get(cid);
                    success = note != null && commitNote(note);
                }
                // Posted from the executor thread whether or not the commit worked.
                EventBus.getDefault().post(new NoteCommitEvent(commitId, success));
            }
        });
    }

    /**
     * A local change (order, delete): commits every changed folder and note.
     */
    public void setDataChanged(boolean changed) {
        if (!changed) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Folders are sent before notes. A failed item keeps its status and is picked up
                // by the next sweep.
                for (NoteBook noteBook : NoteBookDao.getInstance(context).getDirtyNoteBooks()) {
                    commitNoteBook(noteBook);
                }
                for (Note note : NoteDao.getInstance(context).getDirtyNotes()) {
                    commitNote(note);
                }
            }
        });
    }

    public void setNeedSync(boolean needSync) {
        setDataChanged(needSync);
    }

    boolean commitNoteBook(NoteBook noteBook) {
        boolean success = post(ApiUrls.getCommitNoteBookUrl(), new Gson().toJson(noteBook));
        if (success) {
            // Only a confirmed commit touches the row. NoteBookDao.markCommitted decides whether
            // the row is removed or cleared.
            NoteBookDao.getInstance(context).markCommitted(noteBook);
        }
        return success;
    }

    boolean commitNote(Note note) {
        boolean success = post(ApiUrls.getCommitNoteUrl(), new Gson().toJson(note));
        if (success) {
            NoteDao.getInstance(context).markCommitted(note);
        }
        return success;
    }

    private boolean post(String url, String json) {
        try {
            String body = HttpUtil.post(url, json.getBytes("UTF-8"), "application/json; charset=UTF-8");
            JsonObject result = JsonParser.parseString(body).getAsJsonObject();
            // Success needs a JSON object whose result is 1. Any exception, from the request, the
            // parsing or a non-number result, yields false.
            return result.has("result") && result.get("result").getAsInt() == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
