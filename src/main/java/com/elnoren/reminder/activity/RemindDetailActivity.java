/*
 * Shows one reminder passed as the "remind" extra and offers delete and, for reminders still in
 * the future, edit. Delete goes through a confirmation dialog whose positive button calls
 * deleteRemind, which removes the row via RemindDao and cancels its alarm. Edit forwards the same
 * bean to AddRemindActivity in edit mode. This screen stays open behind the editor, and its labels
 * are set only in onCreate.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.reminder.R;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.db.RemindDao;
import com.elnoren.reminder.receiver.AlarmReceive;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RemindDetailActivity extends AppCompatActivity implements View.OnClickListener{

    public ImageView backIcon;
    public TextView rightText;
    public TextView titleView;
    public TextView timeView;
    public TextView contentView;
    public Button deleteButton;
    public Button updateButton;
    public RemindBean remind;

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    /**
     * 初始化视图：布局各个组件的声明和添加监听器
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_detail);
        backIcon = (ImageView) findViewById(R.id.actionbar_iv_left);
        rightText = (TextView)findViewById(R.id.actionbar_tv_right);
        titleView = (TextView)findViewById(R.id.actionbar_tv_mid);
        timeView = (TextView)findViewById(R.id.detail_time_happen);
        contentView = (TextView)findViewById(R.id.detail_remind_content);
        deleteButton = (Button)findViewById(R.id.remind_delete);
        updateButton = (Button)findViewById(R.id.remind_update);

        backIcon.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        rightText.setVisibility(View.INVISIBLE);
        titleView.setText("提醒详情");

        // The extra must be present, since the bean is dereferenced without a null check.
        remind = (RemindBean)getIntent().getSerializableExtra("remind");
        // A happen time of 0 leaves the time label with its layout text.
        if(0L != remind.getHappenTime()){
            timeView.setText(dateFormat.format(new Date(remind.getHappenTime())).substring(5));
        }
        contentView.setText(remind.getRemindContent());
        // Reminders whose time has passed lose the edit button, so only delete remains.
        if(remind.getHappenTime()<System.currentTimeMillis()){
            updateButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_iv_left:
                finish();
                break;
            case R.id.remind_delete:
                showDeleteDialog();
                break;
            case R.id.remind_update:
                Intent intent = new Intent(RemindDetailActivity.this,AddRemindActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("remind",remind);
                intent.putExtras(bundle);
                // This screen is not finished, so back from the editor returns here.
                startActivity(intent);
                break;
        }
    }

    public void showDeleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("真的要删除该提醒吗？")
                .setPositiveButton("确定",new DeleteConfirmListener(this))
                .setNegativeButton("取消",new CancelDismissListener(this)).show();
    }

    public void deleteRemind(){
        int count;
        RemindDao remindDao = new RemindDao(this);
        count = remindDao.deleteRemind(remind.getId());
        if(count>0){
            // The alarm is cancelled only after a successful delete, so a failed delete leaves it
            // scheduled.
            cancelAlarm(remind.getHappenTime(),remind.getId());
            Toast.makeText(this,"删除成功",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            Toast.makeText(this,"删除失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds an intent with the same component and the same request code (the reminder id) as
     * AddRemindActivity.setAlarm; PendingIntent matching ignores extras, so this finds the
     * scheduled one even without the remindId extra.
     */
    public void cancelAlarm(long time,int id){
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this,AlarmReceive.class);
        PendingIntent pi = PendingIntent.getBroadcast(this,id,intent,0);
        am.cancel(pi);
    }
}
