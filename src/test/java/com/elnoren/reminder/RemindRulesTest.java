/*
 * Checks the rules the reminder screens rest on: create times kept on insert and update,
 * old-format rows moved into the current form, failure toasts when the row no longer exists, the
 * save check on the happen time, and the alarm receiver's two other branches. Fields are set when
 * each test instance is built rather than in a setup method, and future is one day after that
 * moment. Each test works on stored rows through RemindDao and checks toasts, dialogs, alarms and
 * notifications via Robolectric shadows.
 */
package com.elnoren.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elnoren.reminder.activity.AddRemindActivity;
import com.elnoren.reminder.activity.RemindBoxActivity;
import com.elnoren.reminder.activity.RemindDetailActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.db.RemindDao;
import com.elnoren.reminder.db.RemindDbHelper;
import com.elnoren.reminder.receiver.AlarmReceive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The rules the reminder jobs rest on: stored times, failure reports, save checks, alarm branches. */
@RunWith(RobolectricTestRunner.class)
public class RemindRulesTest {
    static final long DAY = 24 * 3600 * 1000L;
    Application app = RuntimeEnvironment.getApplication();
    RemindDao dao = new RemindDao(app);
    long future = System.currentTimeMillis() + DAY;

    AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void storedRowsKeepCreateTimeAndMigratedRowsKeepTheirFields() throws Exception {
        // Create time 111 passes through insert unchanged.
        int id = dao.insertRemind(new RemindBean(0, 111L, future, 0L, "a", 1));
        assertEquals(111L, (long) dao.getRemind(id).getCreateTime());
        // Update writes the create time too, so it becomes 222.
        dao.updateRemind(new RemindBean(id, 222L, future, 0L, "b", 1));
        assertEquals(222L, (long) dao.getRemind(id).getCreateTime());

        new RemindDbHelper(app).getWritableDatabase().execSQL(
                "insert into remind(happentime,remindtime,content) values(?,?,?)", new Object[]{"2030-01-02 08:30", "", "旧"});
        // Opening the box is what moves old-format rows.
        Robolectric.setupActivity(RemindBoxActivity.class);
        // The old row was added right after the single inserted row, so it has the next id; with
        // id 1 it is row 2.
        RemindBean migrated = dao.getRemind(id + 1);
        // Parsed with the default locale and time zone, the same moment the moved row should hold.
        long happen = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-01-02 08:30").getTime();
        assertEquals(happen, (long) migrated.getHappenTime());
        // A moved row gets its happen time as create time too, and its empty remind time becomes
        // 0.
        assertEquals(happen, (long) migrated.getCreateTime());
        assertEquals(0L, (long) migrated.getRemindTime());
    }

    @Test
    public void deleteOrUpdateOfAVanishedRowReportsFailure() {
        // Id 42 is never stored, so delete and update find no row.
        RemindBean gone = new RemindBean(42, 0L, future, 0L, "旧内容", 1);
        Intent intent = new Intent().putExtra("remind", gone);
        RemindDetailActivity detail = Robolectric.buildActivity(RemindDetailActivity.class, intent).setup().get();
        // Called directly, skipping the confirmation dialog; a failure toast shows and the screen
        // stays open.
        detail.deleteRemind();
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        // The same "remind" extra puts AddRemindActivity in edit mode; saving changed content
        // reports failure and schedules no alarm.
        AddRemindActivity edit = Robolectric.buildActivity(AddRemindActivity.class, intent).setup().get();
        edit.contentEdit.setText("新内容");
        edit.findViewById(R.id.actionbar_tv_right).performClick();
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alarmManager()).peekNextScheduledAlarm());
    }

    @Test
    public void saveNeedsAPickedFutureTime() {
        AddRemindActivity add = Robolectric.setupActivity(AddRemindActivity.class);
        // With no time picked, save shows an alert dialog whose message contains the fixed phrase
        // checked here.
        add.findViewById(R.id.actionbar_tv_right).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("所设时间已过"));

        // happenTime is set directly to one day ago; save then toasts, stores nothing and keeps
        // the screen open.
        add.happenTime = System.currentTimeMillis() - DAY;
        add.findViewById(R.id.actionbar_tv_right).performClick();
        assertEquals("请设置时间晚于当前时间！", ShadowToast.getTextOfLatestToast());
        assertTrue(dao.getAllReminds().isEmpty());
        assertFalse(add.isFinishing());
    }

    @Test
    public void alarmInBackgroundPostsNotificationOpeningDetailAndUnknownIdToasts() {
        int id = dao.insertRemind(new RemindBean(0, 0L, future, 0L, "开会", 1));
        // The task list reports another app's activity on top, which sends the receiver down its
        // notification branch.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("other.app", "other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));

        // onReceive is called directly, so no looper idle is needed.
        new AlarmReceive().onReceive(app, new Intent().putExtra("remindId", id));
        // Notification id 1000 shows the row's content; its content intent opens the detail screen
        // with that row.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
        assertEquals("开会", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RemindDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, ((RemindBean) open.getSerializableExtra("remind")).getId());
        // In this branch no activity is started directly.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Id 999 matches no row, which gives the data-error toast.
        new AlarmReceive().onReceive(app, new Intent().putExtra("remindId", 999));
        assertEquals("数据有误", ShadowToast.getTextOfLatestToast());
    }
}
