package com.elnoren.core;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;

import java.util.List;

/**
 * Base of the app's screens. Results of requests that a fragment started through
 * getActivity().startActivityForResult are passed on to the fragments, so they reach the one
 * that asked.
 */
public class BaseActivity extends AppCompatActivity {

    /** Opens the activity, or the Fragment class, that the intent names. */
    public void startFragment(Intent intent) {
        startActivity(ContainerFragmentActivity.toActivityIntent(this, intent));
    }

    public void startFragmentForResult(Intent intent, int requestCode) {
        startActivityForResult(ContainerFragmentActivity.toActivityIntent(this, intent), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes with the high bits set were started by a fragment itself and went to it already.
        if ((requestCode & 0xffff0000) == 0) {
            dispatchToFragments(getSupportFragmentManager().getFragments(), requestCode, resultCode, data);
        }
    }

    static void dispatchToFragments(List<Fragment> fragments, int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        PopupManager.getInstance().dismissAll();
        super.onDestroy();
    }
}
