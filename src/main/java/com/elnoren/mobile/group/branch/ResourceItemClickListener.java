/*
 * Click handler for one resource row that passes its bound Resource to the adapter's
 * itemActionListener as an open request. That listener must be set before any click, because it is
 * called directly.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * 点击资源列表项的监听
 *
 */
class ResourceItemClickListener implements View.OnClickListener
{
    final ResourceAdapter adapter;
    final Resource resource;

    ResourceItemClickListener(ResourceAdapter adapter, Resource resource)
    {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View v)
    {
        adapter.itemActionListener.onItemOpen(resource);
    }
}
