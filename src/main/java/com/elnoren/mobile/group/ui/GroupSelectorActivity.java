/*
 * Hosts GroupSelectorFragment in the common fragment container and passes the launching intent's
 * "args" bundle straight through, even when it is null.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.mobile.R;

public class GroupSelectorActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        Bundle bundle = getIntent().getBundleExtra("args");
        GroupSelectorFragment fragment = GroupSelectorFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
    }
}
