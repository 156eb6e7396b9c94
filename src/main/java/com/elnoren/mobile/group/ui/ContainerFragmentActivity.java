package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.BaseFragment;

/**
 * Hosts the fragment whose class name is the extra "class", with the extra "data" (a Bundle)
 * as its arguments.
 */
public class ContainerFragmentActivity extends BaseActivity {

    public static final String EXTRA_CLASS = "class";
    public static final String EXTRA_DATA = "data";

    private Fragment fragment;

    /**
     * An intent whose component is a Fragment class becomes one for this activity, carrying the
     * class name and the extras; any other intent is returned as it is.
     */
    public static Intent toActivityIntent(Context context, Intent intent) {
        if (intent.getComponent() == null) {
            return intent;
        }
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (!Fragment.class.isAssignableFrom(cls)) {
                return intent;
            }
        } catch (ClassNotFoundException e) {
            return intent;
        }
        Intent host = new Intent(context, ContainerFragmentActivity.class);
        host.putExtra(EXTRA_CLASS, intent.getComponent().getClassName());
        Bundle data = intent.getExtras();
        host.putExtra(EXTRA_DATA, data == null ? new Bundle() : data);
        return host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        String className = getIntent().getStringExtra(EXTRA_CLASS);
        try {
            Class<?> cls = Class.forName(className);
            // An activity named here (the "mine" page's star rooms) opens with "data" as its extras.
            if (android.app.Activity.class.isAssignableFrom(cls)) {
                startActivity(new Intent(this, cls).putExtras(getIntent().getBundleExtra(EXTRA_DATA)));
                finish();
                return;
            }
            fragment = (Fragment) cls.newInstance();
        } catch (Exception e) {
            finish();
            return;
        }
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_DATA));
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
