package com.elnoren.mobile.group.ui;

import android.view.View;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.resource.Resource;

/**
 * The row's delete button. After the same 300 ms and null guards as a row tap, it reports
 * onDelete.
 */
class ResourceDeleteClickListener implements View.OnClickListener {
    final GroupResourceAdapter adapter;
    final Resource resource;

    ResourceDeleteClickListener(GroupResourceAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick(300L) || adapter.itemListener == null) {
            return;
        }
        adapter.itemListener.onDelete(resource);
    }
}
