/*
 * Handles the server's JSON reply to an add-friend request. By its "result" code it either toasts
 * the message and records the uid locally (1), toasts the error (0), or reports a pending request
 * with the target id (2). Each case then notifies the optional listener.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AddFriendCallback extends TaskCallbackAdapter {
    final FriendManager outer;
    final FriendManager.FriendOpListener callback;
    final String friendId;

    AddFriendCallback(FriendManager outer, String friendId, FriendManager.FriendOpListener callback) {
        super();
        this.outer = outer;
        this.friendId = friendId;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        // An empty response returns without notifying the listener.
        if (com.fanzhou.util.StringUtils.isEmpty((String) result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject((String) result);
            // optInt gives 0 when "result" is missing, so such a reply counts as a failure. Codes
            // other than 0, 1 and 2 notify nobody.
            int code = jsonObject.optInt("result");
            if (code == 1) {
                String msg = jsonObject.optString("msg");
                if (!com.fanzhou.util.StringUtils.isEmpty(msg)) {
                    ToastUtils.show(outer.context, msg);
                }

                // Adds a placeholder by uid. Its details are then synced through syncContactInfo.
                outer.addContactByUid(friendId);
                if (callback != null) {
                    callback.onAddSucceeded();
                }
            } else if (code == 0) {
                String msg = jsonObject.optString("errorMsg");
                if (!com.fanzhou.util.StringUtils.isEmpty(msg)) {
                    ToastUtils.show(outer.context, msg);
                }
                if (callback != null) {
                    callback.onAddFailed();
                }
            } else if (code == 2) {
                // optString gives an empty string when "friendid" is missing.
                String targetFriendId = jsonObject.optJSONObject("data").optString("friendid");
                if (callback != null) {
                    callback.onAddPending(targetFriendId);
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is reported as a failed add.
            e.printStackTrace();
            if (callback != null) {
                callback.onAddFailed();
            }
        }
    }
}
