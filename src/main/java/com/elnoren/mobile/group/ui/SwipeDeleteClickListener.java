package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * The swipe menu's delete button of one row; it asks the screen's adapter listener to delete the folder.
 */
class SwipeDeleteClickListener implements View.OnClickListener {
    final GroupResourceAdapter adapter;
    final Resource resource;

    SwipeDeleteClickListener(GroupResourceAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View view) {
        if (adapter.adapterListener != null) {
            adapter.adapterListener.onDeleteRequested(resource);
        }
    }
}
