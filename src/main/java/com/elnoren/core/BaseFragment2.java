package com.elnoren.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/** Base fragment that keeps its host activity at hand. */
public class BaseFragment2 extends Fragment {

    /** The host activity (callers use all three names). */
    protected Activity hostActivity;
    protected Activity activity;
    protected Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        this.activity = activity;
        context = activity;
    }

    /** Starts intent for a result that comes back to this fragment's onActivityResult. */
    public void launchForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** Told after the host activity has handled a back press. */
    public void onActivityBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseActivity.dispatchToFragments(getChildFragmentManager().getFragments(), requestCode, resultCode, data);
    }
}
