/*
 * Routes row actions from ResourceAdapter for ResourceListFragment. An open request goes to the
 * fragment's ResourceOpener unless the resource is a folder. Delete and move each start a new
 * ResourceOperation on the fragment's activity, with a callback that updates the fragment.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceOperation;
import com.fanzhou.util.StringUtils;

/**
 * 在资源单击事件监听
 *
 */
class ResourceItemListener implements ResourceAdapter.OnItemActionListener{
    final ResourceListFragment fragment;

    ResourceItemListener(ResourceListFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemOpen(Resource resource)
    {
        // A folder (cataid 100000017) is never opened; all other resources go
        // to ResourceOpener.
        if (!StringUtils.isEqual(resource.getCataid(), Resource.CATA_FOLDER))
        {
            fragment.resourceOpener.open(resource);
        }
    }
    
    @Override
    public void onItemDelete(Resource resource)
    {
        // ResourceDeleteCallback keeps this listener so that it can reach the fragment's
        // loadingView and adapter.
        new ResourceOperation().delete(
                fragment.getActivity(), resource, new ResourceDeleteCallback(this));
    }
    
    @Override
    public void onItemMove(Resource resource) {
        new ResourceOperation().move(
                fragment.getActivity(), resource, new ResourceMoveCallback(this));

    }
}
