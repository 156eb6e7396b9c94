/*
 * Runs, when posted, to open the topic editor for one group from a list fragment. The group
 * travels as the parcelable "group" inside a Bundle under "args", and the editor's result returns
 * to the fragment's onActivityResult under REQUEST_NEW_TOPIC.
 */
package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.TopicEditorActivity;

/**
 * Opens the new-topic form for the chosen group, on the main thread.
 */
class TopicEditorLauncher implements Runnable {
    static final int REQUEST_NEW_TOPIC = 36919;

    final GroupListFragment fragment;
    final Group group;

    TopicEditorLauncher(GroupListFragment fragment, Group group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void run() {
        // A fragment that is no longer attached has no activity to start from, so a late run does
        // nothing.
        if (!fragment.isAdded()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), TopicEditorActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        intent.putExtra("args", args);
        fragment.startActivityForResult(intent, REQUEST_NEW_TOPIC);
    }
}
