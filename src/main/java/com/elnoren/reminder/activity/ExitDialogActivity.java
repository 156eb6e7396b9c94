/*
 * Shows a reminder that has gone off, passed as the "remind" extra, with its content and time, and
 * plays a sound from the raw resources. The user either opens it in RemindDetailActivity (look) or
 * dismisses it (cancle). Dismissing stops the sound and writes a read state through RemindDao.
 * onDestroy stops and releases the player on both paths, since each of them calls finish.
 */
package com.elnoren.reminder.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.reminder.R;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.db.RemindDao;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExitDialogActivity extends Activity {
    public TextView contentView;
    public TextView timeView;
    public LinearLayout rootLayout;
    public RemindBean remind;
    public MediaPlayer player;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_dialog);
        rootLayout = (LinearLayout)findViewById(R.id.exit_layout);
        contentView = (TextView)findViewById(R.id.dialog_remind_content);
        timeView = (TextView)findViewById(R.id.dialog_remind_time);

        remind = (RemindBean)getIntent().getSerializableExtra("remind");
        // With no extra, the player stays null and no sound plays. cancle, onDestroy and
        // markHandled check for these nulls.
        if(remind == null){
            return;
        }
        contentView.setText(remind.getRemindContent());
        // From "yyyy-MM-dd HH:mm", substring(10) keeps " HH:mm" with its leading space.
        timeView.setText(dateFormat.format(new Date(remind.getHappenTime())).substring(10));
        player = MediaPlayer.create(this, R.raw.remindcall);
        player.start();
    }

    /**
     * Every touch that no child view takes is reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Passes the same bean on to the detail screen and closes this one without calling
     * markHandled, so the stored read state is left as it was.
     */
    public void look(View V){
        Intent intent = new Intent(this, RemindDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("remind",remind);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    public void cancle(View view){
        if(player!=null && player.isPlaying()){
            player.stop();
        }
        // markHandled writes 0 as the read state; the list adapter shows the red dot for any value
        // other than 1.
        markHandled();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop runs only while playing, and release then frees the player's resources whether or
        // not it was playing.
        if(player!=null && player.isPlaying()){
            player.stop();
        }
        if(player!=null){
            player.release();
        }
    }


    public void markHandled(){
        if(remind == null){
            return;
        }
        RemindDao remindDao = new RemindDao(this);
        remindDao.updateReadState(remind.getId(),0);
    }
}
