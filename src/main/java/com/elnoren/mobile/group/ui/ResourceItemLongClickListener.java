package com.elnoren.mobile.group.ui;

import android.view.View;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.resource.Resource;

/**
 * Registered as a plain click listener. After the same 300 ms and null guards, it reports
 * onItemLongClick.
 */
class ResourceItemLongClickListener implements View.OnClickListener {
    final GroupResourceAdapter adapter;
    final Resource resource;

    ResourceItemLongClickListener(GroupResourceAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastDoubleClick(300L) || adapter.itemListener == null) {
            return;
        }
        adapter.itemListener.onItemLongClick(resource);
    }
}
