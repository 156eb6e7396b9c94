package com.elnoren.mobile.chat.ui;

import android.view.View;

/** The search footer: starts the contact search for the keyword. */
class SearchFooterClickListener implements View.OnClickListener {
    final ConversationSelectFragment fragment;

    SearchFooterClickListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadNextPage();
    }
}
