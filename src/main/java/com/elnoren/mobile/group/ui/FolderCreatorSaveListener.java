package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * The folder editor's OK button saves the name on the server.
 */
class FolderCreatorSaveListener implements View.OnClickListener {
    final ResourceFolderCreatorActivity activity;

    FolderCreatorSaveListener(ResourceFolderCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }
}
