package com.elnoren.mobile.chat.ui;

import android.view.View;

/** The picker's "create new chat" entry: picks contacts for a new chat. */
class CreateChatClickListener implements View.OnClickListener {
    final ConversationSelectFragment fragment;

    CreateChatClickListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startSelectPerson();
    }
}
