/*
 * More button of a resource row. It calls operationListener.onShare with the bound resource, the
 * same call the share button makes, with no null guard.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class ResourceMoreClickListener implements View.OnClickListener {
    final GroupResourceAdapter adapter;
    final Resource resource;

    ResourceMoreClickListener(GroupResourceAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View view) {
        adapter.operationListener.onShare(resource);
    }
}
