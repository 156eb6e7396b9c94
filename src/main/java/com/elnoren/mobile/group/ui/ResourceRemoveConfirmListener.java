/*
 * Confirm action for removing a folder. It dismisses the dialog first and then has the activity
 * delete the bound resource through deleteFolder, whichever button fired.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

class ResourceRemoveConfirmListener implements DialogInterface.OnClickListener {
    final GroupResourceListActivity activity;
    final Resource resource;

    ResourceRemoveConfirmListener(GroupResourceListActivity activity, Resource resource) {
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        activity.deleteFolder(resource);
    }
}
