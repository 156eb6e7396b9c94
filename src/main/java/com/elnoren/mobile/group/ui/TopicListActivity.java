/*
 * Hosts TopicListFragment in flContainer and passes the "args" bundle through unchanged. replace
 * puts a fresh fragment in on every onCreate, recreations included.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/**
 * Shows a group's topics; its "args" go to the topic list.
 */
public class TopicListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, TopicListFragment.newInstance(getIntent().getBundleExtra("args")))
                .commit();
    }
}
