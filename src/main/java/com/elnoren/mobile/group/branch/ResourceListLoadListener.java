/*
 * Parses raw load results for ResourceListActivity by loader id. The group loader's data becomes
 * one Group, and the folder loader's data becomes a list of Resource. Any other id is left
 * unparsed.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

/**
 * 加载资源列表相关数据回调
 *
 */
class ResourceListLoadListener implements DataLoader.OnCompleteListener
{
    final ResourceListActivity activity;

    ResourceListLoadListener(ResourceListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCompleteInBackground(int loaderId, Result data)
    {
        switch (loaderId)
        {
            case ResourceListActivity.groupLoaderId:
                DataParser.parseObject(activity, data, Group.class);
                break;
            case ResourceListActivity.folderLoaderId:
                DataParser.parseList2(activity, data, Resource.class);
                break;
            default:
                break;
        }
    }
}
