/*
 * Shows a simple page titled with the "name" extra and a line naming the "uid" extra. The left
 * button closes the page and the right one is hidden.
 */
package com.elnoren.mobile.resource.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/** 好友的订阅（extras "uid"、"name"）。 */
public class SubscriptionActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_simple_page);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_content)).setText("好友 " + getIntent().getStringExtra("uid") + " 的订阅");
        // The activity is set as click listener only on btnLeft, so onClick can simply finish.
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnRight).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
