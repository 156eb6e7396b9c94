/*
 * Closes the folder editor when its back button is tapped; finish alone saves nothing, unlike the
 * OK button, which calls save.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * The folder editor's back button leaves it unchanged.
 */
class FolderCreatorCancelListener implements View.OnClickListener {
    final ResourceFolderCreatorActivity activity;

    FolderCreatorCancelListener(ResourceFolderCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
