/*
 * Hosts JoinGroupFragment in the common fragment container; the fragment is created with null
 * arguments, so nothing from the launching intent reaches it.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/**
 * 加入群组界面层
 */

public class JoinGroupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, JoinGroupFragment
                .newInstance(null)).commit();
    }
}
