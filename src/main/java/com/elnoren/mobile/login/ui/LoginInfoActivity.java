package com.elnoren.mobile.login.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/**
 * A person's info page: hosts UserProfileFragment with the extras "uid" / "puid" as its
 * arguments (neither means the logged-in user's own page).
 */
public class LoginInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            UserProfileFragment fragment = new UserProfileFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
