/*
 * Relays the positive button of the delete confirmation dialog to the owning batch-edit fragment,
 * which deletes every selected note and notebook.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final NoteBatchEditFragment fragment;

    DeleteConfirmListener(NoteBatchEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.performDelete();
    }
}
