/*
 * Shows a simple page for the notes a friend shares. The "title" extra becomes the page title and
 * the "fuid" extra is named in the text. The right button is hidden, and a click on the back
 * button closes the page.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/** 好友共享的笔记（extras "title"、"fuid"）。 */
public class ShareNoteListActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_simple_page);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_content)).setText("好友 " + getIntent().getStringExtra("fuid") + " 共享的笔记");
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnRight).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so every click ends the screen.
        finish();
    }
}
