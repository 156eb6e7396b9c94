package com.elnoren.mobile.group.branch;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/**
 * 我的小组界面，承载 GroupListFragment；返回键先回到上一层文件夹。
 */
public class GroupListActivity extends BaseActivity {

    private GroupListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        fragment = GroupListFragment.newInstance(null);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (!fragment.goBackLevel()) {
            super.onBackPressed();
        }
    }
}
