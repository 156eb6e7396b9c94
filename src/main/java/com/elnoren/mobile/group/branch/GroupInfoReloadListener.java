/*
 * Click handler that makes the held ResourceListActivity run loadGroupInfo again. The clicked view
 * is ignored.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

/**
 * 点击"重新加载群信息"的处理
 *
 */
class GroupInfoReloadListener implements View.OnClickListener{
    final ResourceListActivity activity;

    GroupInfoReloadListener(ResourceListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.loadGroupInfo();
    }
}
