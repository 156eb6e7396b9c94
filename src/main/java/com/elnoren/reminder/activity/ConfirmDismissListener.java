/*
 * Button handler for the dialog AddRemindActivity shows when saving without a picked time; it just
 * dismisses the dialog and leaves the editor open.
 */
package com.elnoren.reminder.activity;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener{
    final AddRemindActivity activity;

    ConfirmDismissListener(AddRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
