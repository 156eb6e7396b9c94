package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.group.dao.GroupMessageTipDao;

/**
 * 设置群提醒屏蔽
 *
 */
class SetSuppressTipTask implements Runnable
{
    final GroupManager manager;
    final Context context;
    final String groupId;
    final boolean suppress;
    final Context viewContext;
    final GroupManager.OnSuppressTipSetListener callback;

    SetSuppressTipTask(GroupManager manager,
                                     Context context,
                                     String groupId,
                                     boolean suppress,
                                     Context viewContext,
                                     GroupManager.OnSuppressTipSetListener callback)
    {
        this.manager = manager;
        this.context = context;
        this.groupId = groupId;
        this.suppress = suppress;
        this.viewContext = viewContext;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Reports the resulting suppressed state: if rows were updated, it equals suppress. With no
        // rows updated, the old state is assumed to stay: suppress gives false and clearing gives true.
        boolean suppressed = true;
        int ret = GroupMessageTipDao.getInstance(context).updateSuppressTip(GroupManager.currentUser.getId(), groupId,
                suppress ? 1 : 0);
        if (ret > 0)
        {
            suppressed = suppress;
            // 保存屏蔽设置成功，刷新小组缓存
            manager.refreshCache(context);
        } else if (suppress)
        {
            suppressed = false;
        }
        // The result is always posted to manager.handler, whether or not the write changed rows.
        manager.handler.post(new NotifySuppressResultTask(this, suppressed));
    }
}
