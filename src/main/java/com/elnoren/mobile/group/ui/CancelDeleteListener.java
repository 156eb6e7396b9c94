package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

/**
 * The delete confirm's cancel button only closes the dialog.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {
    final GroupResourceActivity activity;

    CancelDeleteListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
