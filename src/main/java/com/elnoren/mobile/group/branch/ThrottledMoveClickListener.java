/*
 * Click handler that asks the adapter's item action listener to move its bound Resource. Clicks
 * that ClickUtils.isFastClick, with a window of 300, counts as too fast are ignored, as are clicks
 * made while no listener is set.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.resource.Resource;

/**
 * 带时间控制的点击监听器
 *
 */
class ThrottledMoveClickListener implements View.OnClickListener
{
    final ResourceAdapter adapter;
    final Resource resource;

    ThrottledMoveClickListener(ResourceAdapter adapter, Resource resource)
    {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View v)
    {
        if (!ClickUtils.isFastClick(300L) && adapter.itemActionListener != null)
        {
            adapter.itemActionListener.onItemMove(resource);
        }
    }
}
