/*
 * Routes title-bar back through a hook whose default acts like the system back key.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.core.BaseActivity;

/**
 * 小组各界面的基类；标题栏的返回经 handleBackNavigation()，子类可改写。
 */
public class BaseGroupActivity extends BaseActivity {

    protected void handleBackNavigation() {
        onBackPressed();
    }
}
