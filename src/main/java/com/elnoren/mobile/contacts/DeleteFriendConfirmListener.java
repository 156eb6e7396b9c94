/*
 * Dialog button handler that confirms deleting a friend. The dialog closes first, then
 * FriendManager.removeFriend is called with the friend id and the given callback, passed through
 * unchanged.
 */
package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

import com.fanzhou.task.TaskCallback;

/** 确定删除好友：关闭对话框，向服务器删除。 */
class DeleteFriendConfirmListener implements DialogInterface.OnClickListener {
    final FriendManager outer;
    final TaskCallback callback;
    final String friendId;

    DeleteFriendConfirmListener(FriendManager outer, TaskCallback callback, String friendId) {
        this.outer = outer;
        this.callback = callback;
        this.friendId = friendId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        outer.removeFriend(friendId, callback);
    }
}
