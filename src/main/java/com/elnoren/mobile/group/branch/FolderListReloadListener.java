/*
 * Click handler that makes the held ResourceListActivity run loadFolders again. The clicked view
 * itself is ignored.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

/**
 * 点击"重新加载文件夹列表"的处理
 *
 */
class FolderListReloadListener implements View.OnClickListener
{
    final ResourceListActivity activity;

    FolderListReloadListener(ResourceListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.loadFolders();
    }
}
