/*
 * Click handler that starts the my-topics list activity, using the group list fragment's activity
 * as the intent's context.
 */
package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.ui.MyTopicListActivity;

/**
 * "我的话题": opens my topics.
 */
class MyTopicsClickListener implements View.OnClickListener {
    final GroupListFragment fragment;

    MyTopicsClickListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), MyTopicListActivity.class));
    }
}
