package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.FolderSelectManager;
import com.elnoren.mobile.resource.Resource;

import java.util.List;

/**
 * Resources picked in the local selector are uploaded into the folder being shown.
 */
class LocalResourceSelectListener implements FolderSelectManager.Listener {
    final GroupResourceActivity activity;

    LocalResourceSelectListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourcesSelected(List<Resource> resources) {
        activity.uploadResources(resources);
    }
}
