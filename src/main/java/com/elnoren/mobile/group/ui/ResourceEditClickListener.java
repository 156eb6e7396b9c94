/*
 * Edit button of a resource row. Each click passes the bound resource to
 * adapter.itemListener.onEdit, without the fast-click and null checks that a row tap has.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class ResourceEditClickListener implements View.OnClickListener {
    final GroupResourceAdapter adapter;
    final Resource resource;

    ResourceEditClickListener(GroupResourceAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View view) {
        adapter.itemListener.onEdit(resource);
    }
}
