/*
 * Negative-button handler of RemindDetailActivity's delete confirmation; it only dismisses the
 * dialog, so the reminder is kept.
 */
package com.elnoren.reminder.activity;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnClickListener{
    final RemindDetailActivity activity;

    CancelDismissListener(RemindDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
