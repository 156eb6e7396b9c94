/*
 * Drives each reminder job end to end through real activities under Robolectric: browsing the
 * reminder box, adding, editing from the detail screen, viewing a detail, deleting, reacting to a
 * fired alarm, and the start screen's entry. Each test seeds rows through RemindDao, opens screens
 * with Robolectric, clicks views and then checks the views, the stored rows, the alarms recorded
 * by ShadowAlarmManager, the intents the application started and the latest toast. setUp runs
 * before every test, and the helpers below keep the tests short.
 */
package com.elnoren.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.main.ui.MainActivity;
import com.elnoren.reminder.activity.AddRemindActivity;
import com.elnoren.reminder.activity.ExitDialogActivity;
import com.elnoren.reminder.activity.RemindBoxActivity;
import com.elnoren.reminder.activity.RemindDetailActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.db.RemindDao;
import com.elnoren.reminder.db.RemindDbHelper;
import com.elnoren.reminder.dialog.DateTimePickerDialog;
import com.elnoren.reminder.receiver.AlarmReceive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** One test per reminder job, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class RemindJobsTest {
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, one day, used to place rows whole days before or after
     * now.
     */
    static final long DAY = 24 * 3600 * 1000L;
    Application app;
    RemindDao dao;
    /**
     * Taken once per test instance, which JUnit creates for each test method, so every offset and
     * later time comparison in a test uses this same instant.
     */
    long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dao = new RemindDao(app);
        // ShadowMediaPlayer needs media info for a source before it can be prepared; this gives
        // every source a 1000 ms duration and no preparation delay, so the ringing dialog's player
        // can start (r6 checks isPlaying).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Argument order is id, create time, happen time, remind time, content, read flag; create and
     * remind times are left at 0.
     */
    static RemindBean bean(int id, long happen, String content, int isRead) {
        return new RemindBean(id, 0L, happen, 0L, content, isRead);
    }

    /**
     * Passes id 0 and returns the id insertRemind reports, which tests later use to read, open or
     * delete the row.
     */
    int insert(long happen, String content, int isRead) {
        return dao.insertRemind(bean(0, happen, content, isRead));
    }

    /**
     * Runs the tasks queued on the main looper, for clicks and loads whose results are posted
     * rather than applied at once.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * RemindDetailActivity and AddRemindActivity take the reminder from the serializable "remind"
     * extra.
     */
    Intent detailIntent(RemindBean remind) {
        return new Intent(app, RemindDetailActivity.class).putExtra("remind", remind);
    }

    @Test
    public void r1BrowseSortedWithDayHeadersAfterMigratingOldRows() {
        // Inserts eight future rows with read flag 1 and eight past rows with flag 0, each a whole
        // number of days (1 to 8) away from now.
        for (int i = 1; i <= 8; i++) {
            insert(now + i * DAY, "未来" + i, 1);
            insert(now - i * DAY, "过去" + i, 0);
        }
        // Writes a row straight into the table with a text happen time and an empty remind time;
        // opening the box moves it into the current form, so getOldReminds is empty afterwards.
        new RemindDbHelper(app).getWritableDatabase().execSQL(
                "insert into remind(happentime,remindtime,content) values(?,?,?)", new Object[]{"2030-01-02 08:30", "", "旧提醒"});

        RemindBoxActivity box = Robolectric.setupActivity(RemindBoxActivity.class);
        idle();
        ListView list = (ListView) box.findViewById(R.id.remind_box_lv);
        // 17 = 8 past + 8 future + 1 moved row.
        assertEquals(17, list.getAdapter().getCount());
        // Rows are in happen-time order, so positions 0 to 7 are the past rows (eight days ago up
        // to one day ago) and the list opens scrolled to position 8, the first future row.
        assertEquals(8, list.getFirstVisiblePosition());
        // Position 7 is the row one day ago and position 8 the row one day ahead, the two sides of
        // now.
        View past = list.getAdapter().getView(7, null, list);
        View next = list.getAdapter().getView(8, null, list);
        assertEquals("过去1", text(past, R.id.item_remind_content));
        // The week label is the full weekday name, in the Chinese locale, of that row's date.
        assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date(now - DAY)), text(past, R.id.item_remind_week));
        // The past row, stored with read flag 0, draws its line gray and shows red_icon; the
        // future row, flag 1, draws it in #007BBB and hides the icon.
        assertEquals(Color.GRAY, ((ColorDrawable) past.findViewById(R.id.item_remind_line).getBackground()).getColor());
        assertEquals(View.VISIBLE, past.findViewById(R.id.red_icon).getVisibility());
        assertEquals("未来1", text(next, R.id.item_remind_content));
        assertEquals(Color.parseColor("#007BBB"), ((ColorDrawable) next.findViewById(R.id.item_remind_line).getBackground()).getColor());
        assertEquals(View.GONE, next.findViewById(R.id.red_icon).getVisibility());
        // The moved row has the last position, 16, because its fixed happen time sorts after every
        // other row.
        assertEquals("旧提醒", text(list.getAdapter().getView(16, null, list), R.id.item_remind_content));
        assertTrue(dao.getOldReminds().isEmpty());

        box.findViewById(R.id.actionbar_iv_add).performClick();
        assertEquals(AddRemindActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Clicking position 8 starts the detail screen with that row as the "remind" extra.
        list.performItemClick(next, 8, 8);
        RemindBean opened = (RemindBean) shadowOf(app).getNextStartedActivity().getSerializableExtra("remind");
        assertEquals("未来1", opened.getRemindContent());
        // The left action-bar icon closes the box.
        box.findViewById(R.id.actionbar_iv_left).performClick();
        assertTrue(box.isFinishing());
    }

    @Test
    public void r2AddPicksTimeSavesRowAndSetsAlarm() {
        AddRemindActivity add = Robolectric.setupActivity(AddRemindActivity.class);
        // contentEdit is read as a field of the activity, so the text is set directly rather than
        // typed.
        add.contentEdit.setText("交作业");
        // Tapping the happen-time view opens a DateTimePickerDialog, which is the latest alert
        // dialog.
        add.findViewById(R.id.tv_time_happen).performClick();
        DateTimePickerDialog picker = (DateTimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        // Two days ahead keeps 09:30 in the future at any hour the test runs.
        c.add(Calendar.DATE, 2);
        picker.datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.timePicker.setCurrentHour(9);
        picker.timePicker.setCurrentMinute(30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Month is zero-based in Calendar, hence + 1; with MONTH 2 and day 5 the expected label is
        // "03-05 09:30".
        String picked = String.format("%02d-%02d 09:30", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(picked, text(add.getWindow().getDecorView(), R.id.tv_time_happen));

        add.findViewById(R.id.actionbar_tv_right).performClick();
        // The only row in the table, so index 0 is the one just saved.
        RemindBean saved = dao.getAllReminds().get(0);
        assertEquals("交作业", saved.getRemindContent());
        // Stored happen time formatted the same way as the label; seconds are not compared.
        assertEquals(picked, new SimpleDateFormat("MM-dd HH:mm").format(new Date(saved.getHappenTime())));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The alarm fires at the stored happen time, and its PendingIntent carries the row id as
        // "remindId".
        assertEquals((long) saved.getHappenTime(), alarm.triggerAtTime);
        assertEquals(saved.getId(), shadowOf(alarm.operation).getSavedIntent().getIntExtra("remindId", 0));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void r3EditFromDetailUpdatesRowAndReplacesAlarm() {
        // Stored with read flag 0 and happen time one day ahead, so the detail screen offers
        // editing.
        int id = insert(now + DAY, "看电影", 0);
        RemindDetailActivity detail = Robolectric.buildActivity(RemindDetailActivity.class, detailIntent(dao.getRemind(id))).setup().get();
        detail.findViewById(R.id.remind_update).performClick();
        // The update button starts AddRemindActivity with the edit intent, which is then built as
        // a real activity.
        Intent edit = shadowOf(app).getNextStartedActivity();
        AddRemindActivity add = Robolectric.buildActivity(AddRemindActivity.class, edit).setup().get();
        // Saving with nothing changed shows a toast and schedules no alarm.
        add.findViewById(R.id.actionbar_tv_right).performClick();
        assertEquals("未做任何修改", ShadowToast.getTextOfLatestToast());
        assertNull(alarms().peekNextScheduledAlarm());

        add.contentEdit.setText("看电影 带票");
        add.findViewById(R.id.actionbar_tv_right).performClick();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("看电影 带票", dao.getRemind(id).getRemindContent());
        // After a changed save the row holds the new content and read flag 1, though it was stored
        // with 0.
        assertEquals(1, dao.getRemind(id).getIsRead());
        // Exactly one alarm, still at the unchanged happen time now + DAY.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(now + DAY, alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void r4DetailShowsTimeAndContentAndHidesEditWhenPast() {
        long past = now - DAY;
        // Id 5 is never stored; the detail screen shows whatever bean the intent carries.
        RemindDetailActivity detail = Robolectric.buildActivity(RemindDetailActivity.class, detailIntent(bean(5, past, "取快递", 1))).setup().get();
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(past)), text(detail.getWindow().getDecorView(), R.id.detail_time_happen));
        assertEquals("取快递", text(detail.getWindow().getDecorView(), R.id.detail_remind_content));
        // The edit button is hidden when the happen time is already past.
        assertEquals(View.GONE, detail.findViewById(R.id.remind_update).getVisibility());
    }

    @Test
    public void r5DeleteAfterConfirmRemovesRowAndCancelsAlarm() {
        int id = insert(now + DAY, "还书", 1);
        AddRemindActivity add = Robolectric.setupActivity(AddRemindActivity.class);
        // Inserting a row schedules nothing, so the alarm is set through AddRemindActivity to have
        // one to cancel.
        add.setAlarm(now + DAY, id);
        RemindDetailActivity detail = Robolectric.buildActivity(RemindDetailActivity.class, detailIntent(dao.getRemind(id))).setup().get();
        // Delete first asks for confirmation; only the positive button removes the row, cancels
        // the alarm, toasts and closes the screen.
        detail.findViewById(R.id.remind_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(dao.getRemind(id));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void r6AlarmOpensRingingDialogWhoseButtonsLookOrMark() {
        // Happen time now and read flag 1; the alarm handling is expected to leave the flag at 0
        // after the first button.
        int id = insert(now, "吃药", 1);
        // Sends the broadcast the alarm would send, with the row id as "remindId"; idle delivers
        // it.
        app.sendBroadcast(new Intent(app, AlarmReceive.class).putExtra("remindId", id));
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitDialogActivity.class.getName(), open.getComponent().getClassName());

        // The dialog screen is built from the intent the receiver started, so it sees the same
        // extras.
        ExitDialogActivity dialog = Robolectric.buildActivity(ExitDialogActivity.class, open).setup().get();
        assertEquals("吃药", text(dialog.getWindow().getDecorView(), R.id.dialog_remind_content));
        assertTrue(dialog.player.isPlaying());
        // The two buttons sit in the third child of exit_layout; child 0 sets the read flag to 0
        // and closes, child 1 opens the detail screen for the row.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.exit_layout)).getChildAt(2);
        buttons.getChildAt(0).performClick();
        assertEquals(0, dao.getRemind(id).getIsRead());
        assertTrue(dialog.isFinishing());

        // A second dialog from the same intent, since the first has finished.
        ExitDialogActivity again = Robolectric.buildActivity(ExitDialogActivity.class, open).setup().get();
        ((ViewGroup) ((ViewGroup) again.findViewById(R.id.exit_layout)).getChildAt(2)).getChildAt(1).performClick();
        Intent look = shadowOf(app).getNextStartedActivity();
        assertEquals(RemindDetailActivity.class.getName(), look.getComponent().getClassName());
        assertEquals(id, ((RemindBean) look.getSerializableExtra("remind")).getId());

        // Built with no intent extras at all; the first button still closes the dialog.
        ExitDialogActivity bare = Robolectric.buildActivity(ExitDialogActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) bare.findViewById(R.id.exit_layout)).getChildAt(2)).getChildAt(0).performClick();
        assertTrue(bare.isFinishing());
    }

    @Test
    public void r7StartScreenShowsPendingCountAndOpensReminders() {
        // One future row with flag 1, one past row with flag 0 and one past row with flag 1; the
        // entry's count is expected to be 2 of these three.
        insert(now + DAY, "下周", 1);
        insert(now - DAY, "未读", 0);
        insert(now - DAY, "已读", 1);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // MainActivity's views use resource ids from com.elnoren.mobile.R, not the reminder
        // module's R.
        ListView entries = (ListView) main.findViewById(com.elnoren.mobile.R.id.main_entry_list);
        View row = entries.getAdapter().getView(0, null, entries);
        assertEquals("提醒", text(row, com.elnoren.mobile.R.id.main_entry_label));
        assertEquals("2", text(row, com.elnoren.mobile.R.id.main_entry_count));
        // Clicking the first entry opens the reminder box.
        entries.performItemClick(row, 0, 0);
        assertEquals(RemindBoxActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
