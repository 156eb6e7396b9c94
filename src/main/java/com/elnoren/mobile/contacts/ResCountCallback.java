/*
 * Writes per-friend resource counts from a JSON object keyed by uid into the shared contacts. It
 * then hands the original result, not the contact list, to the caller's callback.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.to.TMsg;

import org.json.JSONObject;

class ResCountCallback extends TaskCallbackAdapter {
    final TaskCallback callback;
    final FriendManager outer;

    ResCountCallback(FriendManager outer, TaskCallback callback) {
        super();
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        TMsg<JSONObject> resultMsg = (TMsg<JSONObject>) result;
        JSONObject jsonObj = resultMsg.getMsg();
        if (resultMsg.getResult() == 1 && jsonObj != null) {
            for (ContactPersonInfo friend : FriendManager.contacts) {
                // optInt returns 0 for a uid that is missing from the object, so any friend not in
                // the reply is reset to 0.
                int resCount = jsonObj.optInt(friend.getUid());
                friend.setResCount(resCount);
            }
        }
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
