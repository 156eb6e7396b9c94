package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.widget.PagedListView;

/** Loads the next page of contacts found for the keyword. */
class ContactsNextPageListener implements PagedListView.OnLoadNextPageListener {
    final ConversationSelectFragment fragment;

    ContactsNextPageListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadNextPage() {
        fragment.initContactLoader();
    }
}
