/*
 * Dismisses the fragment's attachment dialog on cancel; nothing is sent and the selection is left
 * as it was.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

/** 取消发送附件：关闭对话框。 */
class AttachmentCancelListener implements View.OnClickListener {
    final FriendListFragment fragment;

    AttachmentCancelListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mAttachmentDialog.dismiss();
    }
}
