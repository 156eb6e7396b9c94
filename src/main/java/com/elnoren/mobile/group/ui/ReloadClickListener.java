/*
 * Retries the group list load from the reload view that the fragment shows after a failure.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final GroupSelectorFragment fragment;

    ReloadClickListener(GroupSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadGroups();
    }
}
