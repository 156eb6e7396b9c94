/*
 * Loads the notebooks shown by the batch-edit screen off the main thread and hands them back to
 * the fragment. It reads and writes the fragment's package-visible fields directly: the DAO,
 * parent notebook, opened-state filter and order manager in the background, and the wait view,
 * item list and adapter on the main thread. The background step filters the notebooks and sorts
 * them. The result then replaces the fragment's list in place, so the adapter holding that list
 * sees the change.
 */
package com.elnoren.mobile.note.ui;

import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.View;

import com.elnoren.mobile.note.NoteBook;

import java.util.ArrayList;
import java.util.List;

class LoadNotesTask extends AsyncTask<Void, Void, List<Parcelable>> {

    private final NoteBatchEditFragment fragment;

    LoadNotesTask(NoteBatchEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        // The spinner shows only on the first load. Reloads after a delete or move keep the old
        // rows visible until the new list arrives.
        if (fragment.sortableItems.isEmpty()) {
            fragment.waitView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<Parcelable> doInBackground(Void... params) {
        List<NoteBook> noteBooks = null;
        if (fragment.parentNoteBook != null) {
            noteBooks = fragment.notebookDao.getNoteBooksByParent(fragment.parentNoteBook.getCid());
        } else {
            noteBooks = fragment.notebookDao.getRootNoteBooks();
        }
        // A filter of -1 keeps every notebook. Any opened state above 0 is folded to 1 before
        // comparing. For example, a notebook with state 2 becomes 1, so it is kept when
        // openedState is 1 and dropped when it is 0.
        if (fragment.openedState != -1 && noteBooks != null) {
            // Walking backwards lets remove(i) run without shifting the indexes still to be
            // visited.
            for (int i = noteBooks.size() - 1; i >= 0; i--) {
                int os = noteBooks.get(i).getOpenedState();
                if (os > 0) {
                    os = 1;
                }
                if (os != fragment.openedState) {
                    noteBooks.remove(i);
                }
            }
        }
        for (int i = noteBooks.size() - 1; i >= 0; i--) {
            NoteBook notebook = noteBooks.get(i);
            // Notebooks whose top value is above 0 are left out of this list, whatever the
            // opened-state filter is.
            if (notebook.getTop() > 0) {
                noteBooks.remove(i);
            }
        }
        List<Parcelable> notes = new ArrayList<Parcelable>();
        if (noteBooks != null) {
            notes.addAll(noteBooks);
        }
        // The order manager sorts the list, so the drop handler's midpoint order values decide the
        // rows' positions.
        fragment.noteOrderManager.sort(notes);
        return notes;
    }

    @Override
    protected void onPostExecute(List<Parcelable> result) {
        showNotes(result);
    }

    protected void showNotes(List<Parcelable> notes) {
        fragment.waitView.setVisibility(View.GONE);
        fragment.sortableItems.clear();
        fragment.sortableItems.addAll(notes);
        fragment.adapter.notifyDataSetChanged();
    }
}
