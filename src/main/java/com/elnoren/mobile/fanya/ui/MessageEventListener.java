package com.elnoren.mobile.fanya.ui;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

/**
 * The message event listener
 */
class MessageEventListener implements EMEventListener {
    final TeacherCourseFragment owner;

    MessageEventListener(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
        case EventNewMessage:
            // EaseMob can deliver events off the main thread, so the button refresh is posted to
            // the UI thread before it touches any views.
            owner.activity.runOnUiThread(new UiRefreshTask(this));
            break;
        default:
            break;
        }
    }
}
