/*
 * Handles a broadcast carrying a reminder id by loading that reminder from the database and then
 * either showing a notification or opening a dialog activity. When the top running task belongs to
 * another package, the reminder goes to a notification that opens RemindDetailActivity; otherwise
 * ExitDialogActivity is started directly. The remind field is filled in onReceive before
 * showRemindNotification reads it, so that method must run only after a successful load.
 */
package com.elnoren.reminder.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.elnoren.reminder.R;
import com.elnoren.reminder.activity.ExitDialogActivity;
import com.elnoren.reminder.activity.RemindDetailActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.db.RemindDao;

import java.util.List;

public class AlarmReceive extends BroadcastReceiver {
	/**
	 * Set on each broadcast and read by showRemindNotification, which takes no reminder argument.
	 */
	private RemindBean remind;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields id 0. SQLite AUTOINCREMENT ids start at 1, so that lookup finds
		// no row and ends in the error toast.
		int id = intent.getIntExtra("remindId", 0);
		remind = loadRemind(context, id);
		if(remind == null){
			Toast.makeText(context, "数据有误", Toast.LENGTH_SHORT).show();
		}else{
			if(isAppInBackground(context)){
				showRemindNotification(context);
			}else	
				openRemindDialog(context, remind);
		}
	}
	
	public RemindBean loadRemind(Context context,int id){
		RemindDao remindDao = new RemindDao(context);
		return remindDao.getRemind(id);
	}
	
	public void openRemindDialog(Context context,RemindBean remind){
		Intent openRemindIntent = new Intent(context, ExitDialogActivity.class);		
		Bundle remindBundle = new Bundle();	
		remindBundle.putSerializable("remind", remind);
		openRemindIntent.putExtras(remindBundle); 
		// Starting an activity from a receiver's context, which is not an activity, requires
		// FLAG_ACTIVITY_NEW_TASK.
		openRemindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		context.startActivity(openRemindIntent);
	}
	
	public void showRemindNotification(Context context){
		// The channel id "remind" given here must match the channel created below on Android 8 and
		// later.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "remind");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android 8 on a notification without a channel is dropped.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new android.app.NotificationChannel("remind", "消息提醒", NotificationManager.IMPORTANCE_HIGH));
		}
		
		Bitmap largeIcon = BitmapFactory.decodeResource(
				context.getResources(), R.mipmap.ic_launcher);
		builder.setContentTitle("消息提醒");
		builder.setLargeIcon(largeIcon);
		builder.setContentText(remind.getRemindContent());
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(R.mipmap.ic_launcher);
		builder.setContentInfo("");
		
		// Builds an android.resource URI for the raw remindcall sound, used as the notification
		// sound.
		String path="android.resource://" + context.getPackageName() + "/" + R.raw.remindcall;
		builder.setSound(Uri.parse(path));
		
		Intent openRemindIntent = new Intent(context, RemindDetailActivity.class);
		Bundle remindBundle = new Bundle();	
		remindBundle.putSerializable("remind", remind);
		openRemindIntent.putExtras(remindBundle);   
		// Request code 1000 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, replacing its
		// extras with the latest reminder.
		PendingIntent pi = PendingIntent.getActivity(context, 1000, openRemindIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi);
		builder.setAutoCancel(true);
		
		// Notification id 1000 is fixed, so a new reminder replaces any earlier one still shown
		// instead of adding another.
		manager.notify(1000, builder.build());
	}
	
	public static boolean isAppInBackground(Context context) {
		 ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		        // Only the single topmost task is examined; an empty list counts as foreground and
		        // returns false.
		        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		        if (!tasks.isEmpty()) {
		            String topActivity = tasks.get(0).topActivity.getPackageName();
		            if (!topActivity.equals(context.getPackageName())) {
		                return true;
		            }
		        }
		        return false;
    }
}
