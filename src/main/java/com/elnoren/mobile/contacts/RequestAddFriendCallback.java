package com.elnoren.mobile.contacts;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * Answer to a friend request: result 1 adds the friend locally and toasts msg, 0 toasts errorMsg.
 * The callback gets the code (0 for an empty or bad answer).
 */
class RequestAddFriendCallback extends TaskCallbackAdapter {
    final FriendManager outer;
    final String uid;
    final TaskCallback callback;

    RequestAddFriendCallback(FriendManager outer, String uid, TaskCallback callback) {
        this.outer = outer;
        this.uid = uid;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        int code = 0;
        try {
            JSONObject json = new JSONObject((String) result);
            code = json.optInt("result");
            if (code == 1) {
                outer.addContactByUid(uid);
                String msg = json.optString("msg");
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(outer.context, msg);
                }
            } else {
                ToastUtils.show(outer.context, json.optString("errorMsg"));
            }
        } catch (Exception e) {
            code = 0;
        }
        if (callback != null) {
            callback.onPostExecute(code);
        }
    }
}
