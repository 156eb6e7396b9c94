/*
 * Dialog button handler for declining a friend deletion. No request is made, and the 0 it reports
 * is the same code DeleteFriendCallback gives for a failed delete.
 */
package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

import com.fanzhou.task.TaskCallback;

/** 取消删除好友：关闭对话框，回调 0。 */
class DeleteFriendCancelListener implements DialogInterface.OnClickListener {
    final FriendManager outer;
    final TaskCallback callback;

    DeleteFriendCancelListener(FriendManager outer, TaskCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
            callback.onPostExecute(0);
        }
    }
}
