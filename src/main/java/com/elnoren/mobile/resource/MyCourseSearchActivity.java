/*
 * Hosts MyCourseSearchFragment in the common fragment layout and passes it the "args" bundle from
 * the launching intent.
 */
package com.elnoren.mobile.resource;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

public class MyCourseSearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        Bundle bundle = getIntent().getBundleExtra("args");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flContainer, MyCourseSearchFragment.newInstance(bundle))
                .commit();
    }
}
