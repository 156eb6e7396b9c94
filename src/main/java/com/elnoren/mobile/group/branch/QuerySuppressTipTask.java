/*
 * Reads whether the current user has muted tips for one group, and reports the answer through a
 * NotifyQueryResultTask posted on the given handler. Two contexts are held: context opens the DAO,
 * and viewContext is checked before the callback runs.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.os.Handler;

import com.elnoren.mobile.group.dao.GroupMessageTip;
import com.elnoren.mobile.group.dao.GroupMessageTipDao;

class QuerySuppressTipTask implements Runnable
{
    final GroupManager manager;
    final Context context;
    final String groupId;
    final Handler handler;
    final Context viewContext;
    final GroupManager.OnSuppressTipQueryListener callback;

    QuerySuppressTipTask(GroupManager manager,
                                       Context context,
                                       String groupId,
                                       Handler handler,
                                       Context viewContext,
                                       GroupManager.OnSuppressTipQueryListener callback)
    {
        this.manager = manager;
        this.context = context;
        this.groupId = groupId;
        this.handler = handler;
        this.viewContext = viewContext;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // The result stays true only when a tip row exists and its suppressTip is 1. A missing
        // row, or any other value such as 0 or 2, gives false.
        boolean suppressTip = true;
        GroupMessageTip tip = GroupMessageTipDao.getInstance(context).getMessageTip(
                GroupManager.currentUser.getId(), groupId);
        if (tip != null)
        {
            if (tip.getSuppressTip() != 1)
            {
                suppressTip = false;
            }
        } else
        {
            suppressTip = false;
        }
        // The result is posted in every case, so the callback always gets an answer unless the
        // screen is finishing.
        handler.post(new NotifyQueryResultTask(this, suppressTip));
    }
}
