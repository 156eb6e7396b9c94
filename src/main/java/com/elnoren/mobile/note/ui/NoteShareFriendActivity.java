package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.manager.NoteShareManager;

/**
 * "共享给好友" picked in the group selector: confirms sharing with friends and returns RESULT_OK
 * with the chosen "openedState" (from the extras, 1 = all friends), which the selector hands on to
 * its caller.
 */
public class NoteShareFriendActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forward_note_share_friend);
        ((TextView) findViewById(R.id.tvTitle)).setText("共享给好友");
        NoteShareManager manager = NoteShareManager.getInstance(this);
        ((TextView) findViewById(R.id.tvCount)).setText("已共享的笔记夹：" + manager.getSharedNoteCount());
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnRight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRight) {
            Intent data = new Intent();
            data.putExtra("openedState", getIntent().getIntExtra("openedState", 1));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
