package com.elnoren.mobile.group.branch;

/**
 * Calls onGroupsChanged on every non-null listener held by the parent task's manager.
 * RefreshGroupTask posts this only after it has reloaded the groups.
 */
class NotifyGroupListenersTask implements Runnable
{
    final RefreshGroupTask parent;

    NotifyGroupListenersTask(RefreshGroupTask parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        for (GroupManager.OnGroupChangeListener listener : parent.manager.groupChangeListeners)
        {
            if (listener != null)
            {
                listener.onGroupsChanged();
            }
        }
    }
}
