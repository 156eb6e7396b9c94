/*
 * Positive-button handler of the delete confirmation; it calls RemindDetailActivity.deleteRemind,
 * which removes the row, cancels its alarm and closes the screen.
 */
package com.elnoren.reminder.activity;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
    final RemindDetailActivity activity;

    DeleteConfirmListener(RemindDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteRemind();
    }
}
