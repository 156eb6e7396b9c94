/*
 * Passes taps on the picker's list to ConversationSelectFragment.handleItemClick, but only for
 * rows that hold a ConversationInfo.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ConversationInfo;

/** A tap on a conversation row (headers and footers carry no conversation). */
class ConversationItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationSelectFragment fragment;

    ConversationItemClickListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Header and footer rows give back other objects or null, and instanceof is false for
        // both, so they are skipped without a cast error.
        if (item instanceof ConversationInfo) {
            fragment.handleItemClick((ConversationInfo) item);
        }
    }
}
