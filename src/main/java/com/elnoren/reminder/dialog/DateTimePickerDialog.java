/*
 * Shows a date picker and a 24-hour time picker, both set from the given date. 确定 builds a Date
 * from the two pickers and hands it to the listener, while 取消 only closes the dialog.
 */
package com.elnoren.reminder.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.elnoren.reminder.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Lets the user pick a date and a time, starting at the given date; 确定 hands the picked minute
 * to the listener as a Date.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface DateSetListener {
        void onDateSet(Date date);
    }

    private final DateSetListener listener;
    public final DatePicker datePicker;
    public final TimePicker timePicker;

    public DateTimePickerDialog(Context context, Date date, DateSetListener listener) {
        super(context);
        this.listener = listener;
        View view = View.inflate(context, R.layout.dialog_date_time_picker, null);
        datePicker = (DatePicker) view.findViewById(R.id.picker_date);
        timePicker = (TimePicker) view.findViewById(R.id.picker_time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months start at 0, as DatePicker's do, so the month passes through unchanged in
        // both directions.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        setView(view);
        setButton(BUTTON_POSITIVE, "确定", this);
        // With a null listener the button just dismisses the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button calls this, so which is not checked. Seconds and milliseconds
        // come out as 0 in the default time zone: picking 09:05 gives 09:05:00.000 on the picked
        // day, whatever the seconds of the starting date were.
        listener.onDateSet(new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute()).getTime());
    }
}
