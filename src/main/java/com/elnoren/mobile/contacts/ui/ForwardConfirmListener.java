/*
 * Forwards to one person once the confirm dialog is accepted.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

/** 确定转发：把这个人加入选择，发起聊天。 */
class ForwardConfirmListener implements DialogInterface.OnClickListener {
    final FriendListFragment fragment;
    final ConfirmDialog dialog;
    final ContactPersonInfo person;

    ForwardConfirmListener(FriendListFragment fragment, ConfirmDialog dialog, ContactPersonInfo person) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // The dialog closes first; then the person is added as the selection and a chat starts
        // with empty text, unlike the attachment path, which passes the typed text.
        dialog.dismiss();
        fragment.addSelectedPersons(java.util.Collections.singletonList(person));
        fragment.startCreateChat("", null);
    }
}
