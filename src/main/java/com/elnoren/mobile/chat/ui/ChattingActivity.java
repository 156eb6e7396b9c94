/*
 * Shows a one-person chat page: a fixed title, the display name of the person passed in the
 * "personInfo" extra, and a left button that closes the page.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/** 与一个人聊天的页面（extra "personInfo"）：显示对方名字。 */
public class ChattingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_simple_page);
        ((TextView) findViewById(R.id.tvTitle)).setText("聊天");
        ((TextView) findViewById(R.id.tv_content)).setText(personName());
        findViewById(R.id.btnLeft).setOnClickListener(this);
        // The right button has no use here, so it is hidden.
        findViewById(R.id.btnRight).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private String personName() {
        com.elnoren.mobile.contacts.ContactPersonInfo p = getIntent().getParcelableExtra("personInfo");
        // If the extra is missing, the name is empty.
        return p == null ? "" : p.getShowName();
    }
}
