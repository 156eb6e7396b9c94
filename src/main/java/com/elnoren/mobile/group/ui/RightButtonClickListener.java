package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * The title bar's right button opens the add menu under itself.
 */
class RightButtonClickListener implements View.OnClickListener {
    final GroupResourceActivity activity;

    RightButtonClickListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddMenu(v);
    }
}
