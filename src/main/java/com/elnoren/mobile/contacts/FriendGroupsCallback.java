/*
 * Receives the fetched friend-group list. On a result of 1 it replaces the contents of the shared
 * FriendManager.friendGroups and posts a FriendGroupChangedEvent, then passes the raw result to
 * the caller's callback.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.event.FriendGroupChangedEvent;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.to.TDataList;

import org.greenrobot.eventbus.EventBus;

class FriendGroupsCallback extends TaskCallbackAdapter {
    final TaskCallback callback;
    final FriendManager outer;

    FriendGroupsCallback(FriendManager outer, TaskCallback callback) {
        super();
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        TDataList<FriendGroup> resultMsg = (TDataList<FriendGroup>) result;
        if (resultMsg.getResult() == 1) {
            // Clearing and refilling keeps the same list instance, so any code holding
            // FriendManager.friendGroups sees the new groups.
            FriendManager.friendGroups.clear();
            FriendManager.friendGroups.addAll(resultMsg.getData()
                    .getList());

            EventBus.getDefault().post(new FriendGroupChangedEvent());
        }
        // The callback is skipped when ErrorUtils reports the manager's context as invalid, but
        // the group list above has still been updated.
        if (callback != null && !com.fanzhou.util.ErrorUtils.isContextInvalid(outer.context)) {
            callback.onPostExecute(result);
        }
    }
}
