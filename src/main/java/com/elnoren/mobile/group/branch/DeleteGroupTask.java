/*
 * Deletes a group or a folder for the current user, as a Runnable. The isFolder flag picks the
 * cleanup: a plain group (0) loses its message-tip row, and a folder (1) goes through the
 * manager's deleteFolder. Afterwards the node is found again by id and unlinked from its parent's
 * child list. The manager's cache is then refreshed and a web-app refresh is sent.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.dao.GroupMessageTipDao;
import com.elnoren.mobile.webapp.ui.WebAppRefreshManager;
import com.fanzhou.util.StringUtils;

import java.util.Iterator;

/**
 * 删除群的任务
 *
 */
class DeleteGroupTask implements Runnable
{
    final GroupManager manager;
    final Group group;
    final Context context;

    DeleteGroupTask(GroupManager manager, Group group, Context context)
    {
        this.manager = manager;
        this.group = group;
        this.context = context;
    }

    @Override
    public void run()
    {
        if (group.getIsFolder() == 0)
        {
            GroupMessageTipDao.getInstance(context)
                    .delete(GroupManager.currentUser.getId(),
                            group.getId());
        } else if (group.getIsFolder() == 1)
        {
            manager.deleteFolder(context, group);
        }
        // The local variable shadows the field, so this.group is the passed argument and group is
        // the manager's own node for the same id.
        Group group = manager.findGroup(this.group.getId());
        // Nodes whose isFolder equals ROOT are skipped, so getParent is only called on the other
        // nodes.
        if (group != null && group.getIsFolder() != GroupManager.ROOT)
        {
            Iterator<Group> subIter = group.getParent().getList()
                    .iterator();
            Group sub;
            while (subIter.hasNext())
            {
                sub = subIter.next();
                if (StringUtils.isEqual(sub.getId(), group.getId()))
                {
                    // Removing through the iterator keeps the loop valid. The break stops after
                    // the first id match, so any later entry with the same id stays.
                    subIter.remove();
                    break;
                }
            }
        }
        manager.refreshCache(context);
        WebAppRefreshManager.getInstance().sendRefresh(1);
    }
}
