/*
 * Hosts one GroupListFragment for a logged-in user and sends the Back key through it. Back first
 * climbs folder levels, and the screen closes only once the fragment reports it is already at the
 * root.
 */
package com.elnoren.mobile.group.branch;

import android.os.Bundle;
import android.widget.Toast;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.LoginManager;

/**
 * 我的小组界面，承载 GroupListFragment；返回键先回到上一层文件夹。
 */
public class GroupListActivity extends BaseActivity {

    private GroupListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Like the course home: without a user there is no list, so say so and leave.
        if (!LoginManager.getInstance(this).isLoggedIn()) {
            Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_common_fragment);
        // Null arguments make the fragment default to MODE_LIST.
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
