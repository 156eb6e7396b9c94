/*
 * Hosts GroupInfoFragment, built from the intent's "data" extra, in the common fragment container,
 * and passes back presses on to it.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.R;

/**
 * 创建群组界面层
 *
 */

public class NewGroupInfoActivity extends BaseActivity {

    private Fragment infoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        infoFragment = GroupInfoFragment.newInstance(getIntent().getBundleExtra("data"));
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, infoFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fragment hears of the press only after the default back handling has run, and only
        // when it is a BaseFragment2.
        if (infoFragment != null && infoFragment instanceof BaseFragment2) {
            ((BaseFragment2) infoFragment).onActivityBackPressed();
        }
    }
}
