package com.elnoren.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.login.LoginManager;

/** The app's Application: logging out ends the session and goes back to the start screen. */
public class ElnoRenMobileApplication extends Application {

    public void logout(Activity activity) {
        LoginManager.getInstance(this).logout();
        Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (start != null) {
            start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(start);
        }
        activity.finish();
    }
}
