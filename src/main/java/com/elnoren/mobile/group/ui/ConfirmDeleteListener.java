package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

/**
 * The delete confirm's OK button: closes the dialog and deletes the item on the server.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final GroupResourceActivity activity;
    final Resource resource;

    ConfirmDeleteListener(GroupResourceActivity activity, Resource resource) {
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.deleteResource(resource);
    }
}
