/*
 * Opens AddRemindActivity with no extra, so it starts in create mode, when the add icon in
 * RemindBoxActivity is tapped.
 */
package com.elnoren.reminder.activity;

import android.content.Intent;
import android.view.View;

class AddRemindClickListener implements View.OnClickListener {
    final RemindBoxActivity activity;

    AddRemindClickListener(RemindBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AddRemindActivity.class);
        activity.startActivity(intent);
    }
}
