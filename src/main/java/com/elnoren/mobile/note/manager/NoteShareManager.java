/*
 * Counts root note folders whose openedState is 1 or 3, reading them fresh from NoteBookDao on
 * each call.
 */
package com.elnoren.mobile.note.manager;

import android.content.Context;

import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.dao.NoteBookDao;

/**
 * Counts the current user's note folders that are shared with friends (opened state 1 or 3).
 */
public class NoteShareManager {
    private final Context context;

    private NoteShareManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NoteShareManager getInstance(Context context) {
        // Returns null for a null context. Otherwise each call makes a new manager that holds the
        // application context.
        return context == null ? null : new NoteShareManager(context);
    }

    public int getSharedNoteCount() {
        int count = 0;
        // Counts only root folders that are not pending deletion. Subfolders are never looked at.
        for (NoteBook book : NoteBookDao.getInstance(context).getRootNoteBooks()) {
            if (book.getOpenedState() == 1 || book.getOpenedState() == 3) {
                count++;
            }
        }
        return count;
    }
}
