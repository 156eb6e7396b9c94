/*
 * Passes a notebook tap from the batch-edit adapter's callback to the fragment, which toggles that
 * notebook's selection.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.NoteBook;

class NoteBookClickListener extends NoteBatchEditAdapter.OnNoteBookClickListener {

    private final NoteBatchEditFragment fragment;

    NoteBookClickListener(NoteBatchEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNoteBookClick(NoteBook noteBook) {
        fragment.toggleNoteBookSelection(noteBook);
    }
}
