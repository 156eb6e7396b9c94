/*
 * Handles the server reply to a delete-friend request. It parses the JSON string and shows the
 * server's message as a toast. On success it removes the friend locally, and it then hands the
 * result code to the caller's callback if one was given.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteFriendCallback extends TaskCallbackAdapter {
    final TaskCallback callback;
    final FriendManager outer;
    final String friendId;

    DeleteFriendCallback(FriendManager outer, String friendId, TaskCallback callback) {
        super();
        this.outer = outer;
        this.friendId = friendId;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        // The code stays 0 when the reply is empty or not valid JSON, so the caller sees those
        // cases the same as a server result of 0.
        int code = 0;
        if (!StringUtils.isEmpty((String) result)) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                code = jsonObject.optInt("result");
                if (code == 1) {
                    String msg = jsonObject.optString("msg");
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(outer.context, msg);
                    }
                    // Only a result of 1 changes local state: removeContact drops the first entry
                    // with this uid from the shared list and queues a save of the rest.
                    outer.removeContact(friendId);
                } else if (code == 0) {
                    String msg = jsonObject.optString("errorMsg");
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(outer.context, msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onPostExecute(code);
        }
    }
}
