package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * The mover's back button leaves it without moving anything.
 */
class FolderMoveBackListener implements View.OnClickListener {
    final FolderMoveActivity activity;

    FolderMoveBackListener(FolderMoveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
