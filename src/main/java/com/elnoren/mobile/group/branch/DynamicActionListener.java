package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.ui.TopicAdapter;

/**
 * The "more" button of a feed item opens its popup.
 */
class DynamicActionListener implements TopicAdapter.OnTopicActionListener {
    final GroupListFragment fragment;

    DynamicActionListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTopicAction(View anchor, int position) {
        fragment.showDynamicPopup(anchor, position);
    }
}
