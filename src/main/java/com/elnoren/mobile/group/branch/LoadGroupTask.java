/*
 * Chooses the group the fragment starts with and stores it in fragment.selectedGroup. Stored
 * forward-history records take priority when any exist. Otherwise the default group is fetched
 * from the server, and if that yields nothing, the first entry of the fragment's groupList is
 * used. A successful choice is applied and clears groupPending. When there is nothing to choose, a
 * join-a-group toast is posted through the fragment's handler.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.ForwardHistoryDao;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 加载小组的后台任务
 *
 */
class LoadGroupTask implements Runnable
{
    final GroupListFragment fragment;

    LoadGroupTask(GroupListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // 查看是否有转发记录，有则用转发记录
        List<ForwardHistory> forwardHistories = new ForwardHistoryDao().getForwardHistories(fragment.context, 1, 10);
        List<Group> pastGroups = new ArrayList<>();
        if (forwardHistories != null && !forwardHistories.isEmpty())
        {
            Group group;
            for (ForwardHistory history : forwardHistories)
            {
                group = history.getGroup();
                if (group == null)
                {
                    // A history record without a stored Group falls back to parsing its saved
                    // JSON. Records that still give null are dropped.
                    group = JsonUtils.getInstance().fromJson(history.getJson(), Group.class);
                }
                if (group != null)
                {
                    pastGroups.add(group);
                }
            }
            // If histories exist but none yields a group, nothing is selected and no tip is shown,
            // because the server and groupList fallbacks live only in the else branch.
            if (!pastGroups.isEmpty())
            {
                // Only the first parsed history is used: with three parsed groups, index 0 is
                // selected.
                fragment.selectedGroup = pastGroups.get(0);
                fragment.applySelectedGroup(fragment.selectedGroup);
                fragment.groupPending = false;
            }
        } else
        {
            String url = ApiUrls.getDefaultGroupUrl(fragment.context);
            try
            {
                String response = HttpUtils.getString(url);
                JSONObject json = new JSONObject(response);
                // Only result 1 sets selectedGroup. Any other value, or an exception from the
                // request or the JSON parsing, leaves the earlier value, which is checked below.
                if (json.optInt("result") == 1)
                {
                    // If "data" is missing, optJSONObject returns null, and the exception thrown
                    // by toString is caught below.
                    fragment.selectedGroup = JsonUtils.getInstance().fromJson(json.optJSONObject("data").toString(), Group.class);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            if (fragment.selectedGroup != null)
            {
                fragment.applySelectedGroup(fragment.selectedGroup);
                fragment.groupPending = false;
            } else
            {
                if (!fragment.groupList.isEmpty())
                {
                    fragment.selectedGroup = fragment.groupList.get(0);
                    fragment.applySelectedGroup(fragment.selectedGroup);
                    fragment.groupPending = false;
                } else
                {
                    // The toast is posted to the handler rather than shown here, so it runs on the
                    // handler's thread.
                    fragment.handler.post(new ShowJoinGroupTipTask(this));
                }
            }
        }
    }
}
