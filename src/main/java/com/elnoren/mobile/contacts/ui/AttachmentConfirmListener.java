/*
 * Confirms sending an attachment to one person from the fragment's dialog.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/** 确定发送附件：带上输入的话，发起与这个人的聊天。 */
class AttachmentConfirmListener implements View.OnClickListener {
    final FriendListFragment fragment;
    final ContactPersonInfo person;

    AttachmentConfirmListener(FriendListFragment fragment, ContactPersonInfo person) {
        this.fragment = fragment;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        // The typed text is read before the dialog is dismissed; then this person is added as the
        // only new selection and the text is passed to startCreateChat.
        String text = fragment.mAttachmentDialog.getInputText();
        fragment.mAttachmentDialog.dismiss();
        fragment.addSelectedPersons(java.util.Collections.singletonList(person));
        fragment.startCreateChat(text, null);
    }
}
