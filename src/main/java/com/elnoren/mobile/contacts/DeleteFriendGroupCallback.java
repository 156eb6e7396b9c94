/*
 * Callback for the delete-group request. It forwards onPreExecute, and after the result it updates
 * local state before the caller's callback runs. A null result or any code other than 1 counts as
 * a failure, with a fixed message when errorMsg is empty.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/** 删除分组的结果：成功时本地也删除该分组；失败时提示 errorMsg。回调收到原结果。 */
class DeleteFriendGroupCallback extends TaskCallbackAdapter {
    final FriendManager outer;
    final TaskCallback callback;
    final String gid;

    DeleteFriendGroupCallback(FriendManager outer, TaskCallback callback, String gid) {
        this.outer = outer;
        this.callback = callback;
        this.gid = gid;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // The cast assumes the task delivers a TMsg; any other type throws ClassCastException
        // here.
        TMsg<?> msg = (TMsg<?>) result;
        if (msg != null && msg.getResult() == 1) {
            outer.removeFriendGroup(gid);
        } else {
            String error = msg == null ? null : msg.getErrorMsg();
            ToastUtils.show(outer.context, StringUtils.isEmpty(error) ? "删除分组失败" : error);
        }
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
