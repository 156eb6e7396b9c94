package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * Hears the end of a move started from the folder tree. A done move reaches the activity through
 * its result, so only a failure is told here.
 */
class FolderMoveListener implements FolderMoveManager.Listener {
    final GroupResourceActivity activity;

    FolderMoveListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMoved(List<Resource> resources, String folderId, long folderCfid) {
    }

    @Override
    public void onMoveFailed(String msg) {
        ToastUtils.showText(activity, msg);
    }
}
