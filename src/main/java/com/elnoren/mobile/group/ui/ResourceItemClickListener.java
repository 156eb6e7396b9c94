/*
 * Row tap handler that passes the bound resource to itemListener.onItemClick.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.resource.Resource;

class ResourceItemClickListener implements View.OnClickListener {
    final GroupResourceAdapter adapter;
    final Resource resource;

    ResourceItemClickListener(GroupResourceAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View view) {
        // A click within 300 ms of the previous one, as judged by ClickUtils.isFastClick, is
        // ignored, and so is a click when no itemListener is set.
        if (ClickUtils.isFastClick(300L) || adapter.itemListener == null) {
            return;
        }
        adapter.itemListener.onItemClick(resource);
    }
}
