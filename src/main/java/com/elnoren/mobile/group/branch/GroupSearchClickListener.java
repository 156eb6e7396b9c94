/*
 * Click handler that forwards every click to GroupSearchActivity.handleClick, whichever view was
 * clicked.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

/**
 * 搜索界面中的点击监听
 *
 */
class GroupSearchClickListener implements View.OnClickListener
{
    final GroupSearchActivity activity;

    GroupSearchClickListener(GroupSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.handleClick();
    }
}
