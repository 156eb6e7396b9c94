/*
 * Maps a tapped row to the folder at that position and asks the mover to move into it. Positions
 * match because onFoldersLoaded fills names and folders in the same order.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped folder of the mover becomes the move's target.
 */
class FolderMoveItemClickListener implements AdapterView.OnItemClickListener {
    final FolderMoveActivity activity;

    FolderMoveItemClickListener(FolderMoveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.moveTo(activity.folders.get(position));
    }
}
