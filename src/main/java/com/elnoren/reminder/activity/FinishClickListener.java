/*
 * Closes RemindBoxActivity when its back icon is tapped, returning to the screen that started it.
 */
package com.elnoren.reminder.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
    final RemindBoxActivity activity;

    FinishClickListener(RemindBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
