/*
 * Lets the user create a new reminder, or edit one passed in under the "remind" extra, by picking
 * a time in DateTimePickerDialog and typing content. RemindTimeSetListener writes the chosen
 * moment into happenTime and timeView. The save button then checks that time against the clock and
 * either inserts (saveRemind) or updates (updateRemind) through RemindDao. On success it schedules
 * a wake-up alarm for AlarmReceive, keyed by the row id. The remind field decides both which save
 * path runs and which date the picker starts from.
 */
package com.elnoren.reminder.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.reminder.R;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.db.RemindDao;
import com.elnoren.reminder.dialog.DateTimePickerDialog;
import com.elnoren.reminder.receiver.AlarmReceive;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddRemindActivity extends AppCompatActivity implements View.OnClickListener{
    public ImageView backIcon;
    public TextView saveButton;
    public TextView titleView;
    public TextView timeView;
    public EditText contentEdit;
    /**
     * Stamped only at the moment of saving, on both the insert and the update path.
     */
    public Long createTime;
    /**
     * For a new reminder this stays null until the picker reports a time, and the save branch
     * tests for that null.
     */
    public Long happenTime;
    public String content;
    public RemindBean remind;
    /**
     * RemindTimeSetListener also uses this format; substring(5) on its output drops the "yyyy-"
     * prefix, leaving "MM-dd HH:mm".
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 初始化视图：各个组件的find和监听
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_remind);
        backIcon = (ImageView)findViewById(R.id.actionbar_iv_left);
        saveButton = (TextView)findViewById(R.id.actionbar_tv_right);
        titleView = (TextView)findViewById(R.id.actionbar_tv_mid);
        timeView = (TextView)findViewById(R.id.tv_time_happen);
        contentEdit = (EditText) findViewById(R.id.et_remind_content);

        backIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        timeView.setOnClickListener(this);

        saveButton.setText("完成");
        titleView.setText("新增提醒");
        // Only the label shows the current time; happenTime stays null, so a new reminder still
        // needs a picked time before it can be saved.
        timeView.setText(dateFormat.format(new Date()).substring(5));

        // A non-null extra switches the screen into edit mode and fills the fields and happenTime
        // from the stored bean.
        remind = (RemindBean)getIntent().getSerializableExtra("remind");
        if(remind!=null){
            timeView.setText(dateFormat.format(new Date(remind.getHappenTime())).substring(5));
            contentEdit.setText(remind.getRemindContent());
            // Puts the cursor after the existing text.
            contentEdit.setSelection(remind.getRemindContent().length());
            happenTime = remind.getHappenTime();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_iv_left:
                finish();
                break;

            case R.id.tv_time_happen:
                Date date;
                // In edit mode happenTime was set in onCreate, so the picker opens at the stored
                // or last picked time; a new reminder always opens at the current moment.
                if(remind==null){
                    date = new Date();
                }else{
                    date = new Date(happenTime);
                }
                DateTimePickerDialog pickerDialog = new DateTimePickerDialog(this,date, new RemindTimeSetListener(this));
                pickerDialog.show();
                break;

            case R.id.actionbar_tv_right:
                content = contentEdit.getText().toString().trim();
                // A new reminder whose time was never picked reaches this branch and gets
                // showTimePassedDialog instead of a save.
                if(happenTime==null){
                    showTimePassedDialog();
                }else if(happenTime<System.currentTimeMillis()){
                    Toast.makeText(this,"请设置时间晚于当前时间！",Toast.LENGTH_SHORT).show();
                }else{
                    // Edits also take this fresh value, so an updated row gets the edit moment as
                    // its creation time.
                    createTime = System.currentTimeMillis();
                    if(remind!=null){
                        updateRemind(createTime,happenTime,Long.valueOf(0),content);
                    }else{
                        saveRemind(createTime,happenTime,Long.valueOf(0),content);
                    }
                }
                break;

        }
    }

    public void showTimePassedDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("所设时间已过")
                .setNegativeButton("确定",new ConfirmDismissListener(this)).show();
    }



    public void saveRemind(Long createTime,Long happenTime,Long remindTime,String content){
        RemindDao remindDao = new RemindDao(this);
        // The new bean gets id 0 and read flag 1, which the list adapter shows without the red
        // dot; the id returned by insertRemind keys the alarm.
        RemindBean remind = new RemindBean(0,createTime,happenTime,remindTime,content,1);
        int id = remindDao.insertRemind(remind);
        // On -1 nothing is shown and the screen stays open.
        if(id!=-1){
            setAlarm(happenTime,id);
            Toast.makeText(AddRemindActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void updateRemind(Long createTime,Long happenTime,Long remindTime,String content){
        // Both the time and the trimmed content must match the stored bean, compared by value, for
        // the edit to count as unchanged.
        if(happenTime.equals(remind.getHappenTime()) && content.equals(remind.getRemindContent())){
            Toast.makeText(AddRemindActivity.this,"未做任何修改",Toast.LENGTH_SHORT).show();
        }else{
            RemindDao remindDao = new RemindDao(this);
            RemindBean newRemind = new RemindBean(remind.getId(),createTime,happenTime,0L,content,1);
            int id = remindDao.updateRemind(newRemind);
            // Any positive return from updateRemind is taken as success.
            if(id>0){
                // The same request code (the row id) yields the PendingIntent already scheduled,
                // so AlarmManager replaces the old alarm instead of adding a second one.
                setAlarm(happenTime,remind.getId());
                Toast.makeText(AddRemindActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                finish();
            }else{
                Toast.makeText(AddRemindActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * RTC_WAKEUP fires at wall-clock time and wakes the device; the id serves both as the extra
     * AlarmReceive reads and as the request code that RemindDetailActivity.cancelAlarm rebuilds to
     * cancel the alarm.
     */
    public void setAlarm(long time,int id){
        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(AddRemindActivity.this,AlarmReceive.class);
        intent.putExtra("remindId",id);
        // With flags 0, an existing matching PendingIntent is returned as it is, keeping its
        // original extras, which carry the same id anyway.
        PendingIntent pi = PendingIntent.getBroadcast(AddRemindActivity.this,id,intent,0);
        am.set(AlarmManager.RTC_WAKEUP, time,pi);
    }
}
