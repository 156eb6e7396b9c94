/*
 * Records a new update time for a group. The time is written to the current user's message-tip row
 * only when manager.markGroupUpdated reports more than zero changes. The cache is refreshed only
 * if that write also changes at least one row.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.group.dao.GroupMessageTipDao;

class SaveGroupTimeTask implements Runnable
{
    final GroupManager manager;
    final String groupId;
    final Context context;
    final long time;

    SaveGroupTimeTask(GroupManager manager, String groupId, Context context, long time)
    {
        this.manager = manager;
        this.groupId = groupId;
        this.context = context;
        this.time = time;
    }

    @Override
    public void run()
    {
        if (manager.markGroupUpdated(groupId) > 0)
        {
            int ret = GroupMessageTipDao.getInstance(context).updateTime(GroupManager.currentUser.getId(), groupId, time);
            if (ret > 0)
            {
                // 保存群更新时间成功，刷新小组缓存
                manager.refreshCache(context);
            }
        }
    }
}
