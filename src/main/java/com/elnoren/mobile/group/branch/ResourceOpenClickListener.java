/*
 * Click handler bound to one Resource that asks the adapter's itemActionListener to open it. That
 * listener must already be set, because it is called without a check.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * 资源列表项点击监听
 *
 */
class ResourceOpenClickListener implements View.OnClickListener
{
    final ResourceAdapter adapter;
    final Resource resource;

    ResourceOpenClickListener(ResourceAdapter adapter, Resource resource)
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
