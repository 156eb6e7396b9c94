package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * The row's move-out button: passes its bound resource to the operation listener's onMove.
 */
class ResourceMoveOutClickListener implements View.OnClickListener {
    final GroupResourceAdapter adapter;
    final Resource resource;

    ResourceMoveOutClickListener(GroupResourceAdapter adapter,
                                 Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View view) {
        adapter.operationListener.onMove(resource);
    }
}
