package com.elnoren.mobile.group.branch;

import android.view.View;

/**
 * Switches the list between my groups and the topic feed.
 */
class DataTypeClickListener implements View.OnClickListener {
    final GroupListFragment fragment;

    DataTypeClickListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.switchDataType();
    }
}
