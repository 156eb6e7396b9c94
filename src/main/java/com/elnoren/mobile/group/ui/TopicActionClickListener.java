/*
 * Keeps the row position fixed when the button was bound and passes the tapped view along with it,
 * so the listener can anchor UI to the button.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * The action button of one topic row.
 */
class TopicActionClickListener implements View.OnClickListener {
    final TopicAdapter.OnTopicActionListener listener;
    final int position;

    TopicActionClickListener(TopicAdapter.OnTopicActionListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        listener.onTopicAction(view, position);
    }
}
