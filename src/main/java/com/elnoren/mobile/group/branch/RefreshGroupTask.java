/*
 * Reloads the manager's groups, then posts NotifyGroupListenersTask to the manager's handler, so
 * listeners hear about the change only after the reload has finished.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

class RefreshGroupTask implements Runnable
{
    final GroupManager manager;
    final Context context;

    RefreshGroupTask(GroupManager manager, Context context)
    {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run()
    {
        manager.reloadGroups(context);
        manager.handler.post(new NotifyGroupListenersTask(this));
    }
}
