/*
 * Applies fetched per-friend note counts to the shared contact list, then passes that list to the
 * caller's callback. On a result of 1, each friend's count is reset to 0 and then set from the
 * entry with a matching uid. The callback receives the contacts list whatever the result.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.to.TMsgList;

import java.util.List;

class NoteCountCallback extends TaskCallbackAdapter {
    final TaskCallback callback;
    final FriendManager outer;

    NoteCountCallback(FriendManager outer, TaskCallback callback) {
        super();
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        TMsgList<FriendNoteInfo> resultMsg = (TMsgList<FriendNoteInfo>) result;
        List<FriendNoteInfo> noteInfos = resultMsg.getMsg();
        if (resultMsg.getResult() == 1 && noteInfos != null) {
            for (ContactPersonInfo friend : FriendManager.contacts) {
                friend.setResCount(0);
                for (FriendNoteInfo info : noteInfos) {
                    if (friend.getUid().equals(info.getUid())) {
                        friend.setResCount(info.getNoteCount());
                        // Each matched entry is removed from the server list so later friends
                        // search fewer entries; the inner loop is left straight after the removal.
                        noteInfos.remove(info);
                        break;
                    }
                }
            }
        }
        if (callback != null) {
            callback.onPostExecute(FriendManager.contacts);
        }
    }
}
