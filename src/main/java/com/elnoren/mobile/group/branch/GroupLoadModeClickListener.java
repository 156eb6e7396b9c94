/*
 * Click handler bound to one LoadMode. Each click stores that mode through the GroupManager
 * singleton, using the fragment's context both to get the manager and to set the mode.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

/**
 * 切换群加载列表模式时的点击监听
 *
 */
class GroupLoadModeClickListener implements View.OnClickListener
{
    final GroupListFragment fragment;
    final GroupManager.LoadMode mode;

    GroupLoadModeClickListener(GroupListFragment fragment, GroupManager.LoadMode mode)
    {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v)
    {
        GroupManager.getInstance(fragment.context).setLoadMode(fragment.context, mode);
    }
}
