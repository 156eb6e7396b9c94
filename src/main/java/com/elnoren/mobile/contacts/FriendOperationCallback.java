/*
 * Turns the raw JSON string from a friend update request into a toast and a listener call:
 * onUpdateSucceeded for result 1, onUpdateFailed for result 0 or unparseable text. The listener
 * may be null, in which case only the toasts happen.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FriendOperationCallback extends TaskCallbackAdapter {
    /**
     * Listener that receives the outcome; it may be null.
     */
    final FriendManager.FriendOpListener callback;
    final FriendManager outer;

    FriendOperationCallback(FriendManager outer, FriendManager.FriendOpListener callback) {
        super();
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        // An empty response or any code other than 0 or 1 leaves the listener uncalled; a parse
        // failure reports a failed update.
        if (com.fanzhou.util.StringUtils.isEmpty((String) result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject((String) result);
            // optInt gives 0 when result is missing or not a number, so such an answer is handled
            // as a failure below.
            int code = jsonObject.optInt("result");
            // Unlike AddFriendCallback, success here leaves the local friend list unchanged.
            if (code == 1) {
                String msg = jsonObject.optString("msg");
                if (!com.fanzhou.util.StringUtils.isEmpty(msg)) {
                    ToastUtils.show(outer.context, msg);
                }
                if (callback != null) {
                    callback.onUpdateSucceeded();
                }
            } else if (code == 0) {
                String msg = jsonObject.optString("errorMsg");
                if (!com.fanzhou.util.StringUtils.isEmpty(msg)) {
                    ToastUtils.show(outer.context, msg);
                }
                if (callback != null) {
                    callback.onUpdateFailed();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onUpdateFailed();
            }
        }
    }
}
