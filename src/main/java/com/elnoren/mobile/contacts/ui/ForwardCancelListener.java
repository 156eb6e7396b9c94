/*
 * Closes the forward confirm dialog without selecting anyone.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/** 取消转发：关闭对话框。 */
class ForwardCancelListener implements DialogInterface.OnClickListener {
    final FriendListFragment fragment;
    final ConfirmDialog dialog;

    ForwardCancelListener(FriendListFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Dismisses the dialog stored at construction, not the one passed to onClick.
        dialog.dismiss();
    }
}
