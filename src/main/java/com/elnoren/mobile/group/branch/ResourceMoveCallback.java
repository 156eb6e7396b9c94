/*
 * Follows a move started from a folder tab. The loading view shows at start and is hidden on
 * either outcome. A successful move removes the resource from this tab's adapter, and a failure
 * shows the operation's message as a toast.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceOperation;
import com.fanzhou.util.ToastUtils;

/**
 * Follows a move started from a folder tab: a moved resource leaves this tab, a failure is told.
 */
class ResourceMoveCallback implements ResourceOperation.Callback {
    final ResourceItemListener parent;

    ResourceMoveCallback(ResourceItemListener parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {
        parent.fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(int code, String msg) {
        parent.fragment.loadingView.setVisibility(View.GONE);
        // Failure leaves the rows as they were and only shows the message.
        ToastUtils.showText(parent.fragment.getActivity(), msg);
    }

    @Override
    public void onSuccess(Resource resource) {
        parent.fragment.loadingView.setVisibility(View.GONE);
        // The moved resource now belongs to another folder, so it leaves this tab's list.
        parent.fragment.adapter.remove(resource);
    }
}
