/*
 * Dialog button action that closes the dialog and then starts a refresh of the activity's resource
 * list view, whichever button it is attached to.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class ResourceRefreshDialogListener implements DialogInterface.OnClickListener {
    final GroupResourceListActivity activity;

    ResourceRefreshDialogListener(GroupResourceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        activity.resourceListView.startRefresh();
    }
}
