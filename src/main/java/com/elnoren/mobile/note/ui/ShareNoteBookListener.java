/*
 * Task callback for sharing a folder with friends. When the task ends, it hides the edit
 * fragment's progress view whatever the result was.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.fanzhou.task.TaskCallbackAdapter;

/**
 * Result of NoteBookEditFragment.shareToFriends: hides the spinner.
 */
class ShareNoteBookListener extends TaskCallbackAdapter {

    private final NoteBookEditFragment fragment;

    ShareNoteBookListener(NoteBookEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.progressView.setVisibility(View.GONE);
    }
}
