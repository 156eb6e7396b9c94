/*
 * Receives the date chosen in the picker, writes it into AddRemindActivity's time label and
 * happenTime with seconds zeroed, and colours the save text when that time is not in the past.
 */
package com.elnoren.reminder.activity;

import android.graphics.Color;

import com.elnoren.reminder.dialog.DateTimePickerDialog;

import java.util.Date;

class RemindTimeSetListener implements DateTimePickerDialog.DateSetListener{
    final AddRemindActivity activity;

    RemindTimeSetListener(AddRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(Date date) {

        // Dropping the seconds makes the stored time agree with the minute-only label.
        date.setSeconds(0);
        activity.timeView.setText(activity.dateFormat.format(date).substring(5));
        activity.happenTime = date.getTime();
        // Only the future case changes the colour; the save handler checks the time again before
        // saving.
        if(activity.happenTime>=System.currentTimeMillis()){
            activity.saveButton.setTextColor(Color.parseColor("#0099ff"));
        }
    }
}
