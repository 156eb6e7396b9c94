/*
 * Opens ConversationSearchActivity from the picker's search header. It passes a copy of the
 * picker's arguments, so the search picker runs in the same mode, and starts it through the
 * fragment with REQUEST_SEARCH.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** The search header: opens the conversation and contact search with this picker's arguments. */
class HeaderClickListener implements View.OnClickListener {
    final ConversationSelectFragment fragment;

    HeaderClickListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ConversationSearchActivity.class);
        if (fragment.getArguments() != null) {
            intent.putExtras(new Bundle(fragment.getArguments()));
        }
        fragment.launchForResult(intent, ConversationSearchActivity.REQUEST_SEARCH);
    }
}
