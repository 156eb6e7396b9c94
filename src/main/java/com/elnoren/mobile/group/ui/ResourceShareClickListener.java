/*
 * Share button of a resource row. Each click passes the bound resource to
 * operationListener.onShare on the adapter, with no fast-click guard.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class ResourceShareClickListener implements View.OnClickListener {
    final GroupResourceAdapter adapter;
    final Resource resource;

    ResourceShareClickListener(GroupResourceAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View view) {
        adapter.operationListener.onShare(resource);
    }
}
