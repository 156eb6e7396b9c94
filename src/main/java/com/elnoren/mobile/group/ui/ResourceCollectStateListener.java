package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.Resource;

/**
 * Once a resource of the folder tree is collected or uncollected, the rows' edit buttons fold
 * away.
 */
class ResourceCollectStateListener implements GroupResourceFragment.ResourceListener {
    final GroupResourceActivity host;

    ResourceCollectStateListener(GroupResourceActivity host) {
        this.host = host;
    }

    @Override
    public void onCollected(Resource resource) {
        host.adapter.setEditMode(false);
    }

    @Override
    public void onUncollected(Resource resource, boolean isRefresh) {
        host.adapter.setEditMode(false);
    }
}
