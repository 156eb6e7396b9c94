/*
 * Dialog button action for the group resource fragment. It ignores which button fired and
 * dismisses the stored ConfirmDialog, not the dialogInterface passed to onClick.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Button handler that only closes the given dialog.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final GroupResourceFragment holder;
    final ConfirmDialog dialog;

    DismissDialogListener(GroupResourceFragment holder, ConfirmDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
