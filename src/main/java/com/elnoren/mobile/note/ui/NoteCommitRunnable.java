/*
 * Runs on the edit fragment's handler when a sync commit finishes. It hides the save progress,
 * then either closes the host activity or reports a network failure.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.event.NoteCommitEvent;
import com.fanzhou.util.ToastUtils;

class NoteCommitRunnable implements Runnable {
    private final NoteBookEditFragment fragment;
    private final NoteCommitEvent result;

    NoteCommitRunnable(NoteBookEditFragment fragment,
                       NoteCommitEvent result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        fragment.progressView.setVisibility(View.GONE);
        // On failure the screen stays open, so the user can press save again.
        if (result.isSuccess()) {
            fragment.hostActivity.finish();
        } else {
            ToastUtils.showRes(fragment.hostActivity, R.string.message_no_network);
        }
    }
}
