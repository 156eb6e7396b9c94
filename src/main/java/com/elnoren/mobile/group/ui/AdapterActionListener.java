package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.Resource;

/**
 * Row actions of the folder tree: move an item to another folder, or keep a resource in one of the
 * user's own folders (share offers to collect or uncollect it, copy collects it).
 */
class AdapterActionListener implements GroupResourceAdapter.ActionListener {
    final GroupResourceActivity activity;

    AdapterActionListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShare(Resource resource) {
        new GroupResourceFragment(activity).showActions(resource);
    }

    @Override
    public void onMove(Resource resource) {
        activity.moveResource(resource);
    }

    @Override
    public void onCopy(Resource resource) {
        new GroupResourceFragment(activity).collect(resource);
    }
}
