/*
 * Mirrors a resource delete in ResourceListFragment's UI. The loading view is shown when the
 * operation starts and hidden on either outcome.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceOperation;
import com.fanzhou.util.ToastUtils;

class ResourceDeleteCallback implements ResourceOperation.Callback
{
    final ResourceItemListener parent;

    ResourceDeleteCallback(ResourceItemListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onStart()
    {
        parent.fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(int code, String msg)
    {
        parent.fragment.loadingView.setVisibility(View.GONE);
        // On failure the list is redrawn unchanged, and the message passed in is shown as a toast.
        parent.fragment.adapter.notifyDataSetChanged();
        ToastUtils.showText(parent.fragment.getActivity(), msg);
    }

    @Override
    public void onSuccess(Resource resource)
    {
        // A deleted resource leaves the list and the loading view goes away.
        parent.fragment.loadingView.setVisibility(View.GONE);
        parent.fragment.adapter.remove(resource);
    }
}
