/*
 * Sends a tap on one of the resource header's entries to the matching open method of the "mine"
 * fragment this listener was built with.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.resource.ui.ResourceHeaderView;

/**
 * The header's entries open the course list, the cloud disk, the download center, the group
 * list or the bookmarks.
 */
class MineHeaderItemClickListener implements ResourceHeaderView.OnItemClickedListener {
    /**
     * The fragment whose open methods are called; the listener keeps it for its whole life.
     */
    final MineFragment fragment;

    MineHeaderItemClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked(int item) {
        // An item code that matches none of the five cases is ignored.
        switch (item) {
            case ResourceHeaderView.ITEM_COURSE:
                fragment.openCourseList();
                break;
            case ResourceHeaderView.ITEM_CLOUD:
                fragment.openCloudDisk();
                break;
            case ResourceHeaderView.ITEM_DOWNLOAD:
                fragment.openDownloadCenter();
                break;
            case ResourceHeaderView.ITEM_GROUP:
                fragment.openGroupList();
                break;
            case ResourceHeaderView.ITEM_BOOKMARK:
                fragment.openBookmarks();
                break;
        }
    }
}
