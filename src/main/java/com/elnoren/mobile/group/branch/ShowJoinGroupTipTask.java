/*
 * Shows a toast asking the user to join a group before posting a topic. It uses the fragment
 * context of the LoadGroupTask that posted it.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.util.ToastUtils;

class ShowJoinGroupTipTask implements Runnable
{
    final LoadGroupTask parent;

    ShowJoinGroupTipTask(LoadGroupTask parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        ToastUtils.showText(parent.fragment.context, "请先加入一个小组之后再来发话题吧！");
    }
}
