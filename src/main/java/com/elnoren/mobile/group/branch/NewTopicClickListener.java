package com.elnoren.mobile.group.branch;

import android.view.View;

/**
 * "发话题": chooses the group and opens the new-topic form.
 */
class NewTopicClickListener implements View.OnClickListener {
    final GroupListFragment fragment;

    NewTopicClickListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.newTopic();
    }
}
