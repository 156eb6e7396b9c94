package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.Resource;

import java.util.List;

/**
 * Tells the folder mover which item of the tree is being moved.
 */
class FolderMoveCallback implements FolderMoveManager.Callback {
    final GroupResourceActivity activity;

    FolderMoveCallback(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<Resource> getMoveResources() {
        return activity.selectedResources;
    }
}
