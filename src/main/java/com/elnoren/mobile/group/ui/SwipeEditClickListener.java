package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * The swipe menu's edit button of one row; it asks the screen's adapter listener to edit the folder.
 */
class SwipeEditClickListener implements View.OnClickListener {
    final GroupResourceAdapter adapter;
    final Resource resource;

    SwipeEditClickListener(GroupResourceAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View view) {
        if (adapter.adapterListener != null) {
            adapter.adapterListener.onEditRequested(resource);
        }
    }
}
