/*
 * Routes the toolbar's left button to the host activity's back handling, as if the user had
 * pressed back.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final GroupSelectorFragment fragment;

    BackClickListener(GroupSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.onBackPressed();
    }
}
