/*
 * Reports a cancelled delete-friend dialog to the caller's callback as a result of 0, the same
 * code DeleteFriendCallback passes on for an empty or unparsable reply.
 */
package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

import com.fanzhou.task.TaskCallback;

class DeleteDialogCancelListener implements DialogInterface.OnCancelListener {
    final TaskCallback callback;
    final FriendManager outer;

    DeleteDialogCancelListener(FriendManager outer, TaskCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onPostExecute(0);
        }
    }
}
