/*
 * Pages through a lesson's slides. It reads the title and a list of LessonActive items from the
 * intent, and the pager creates one PptLiveFragment per item when that page is needed.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.R;

import java.util.ArrayList;

/** The live slides of a lesson ("actives"), one PptLiveFragment per page, titled "title". */
public class PptLiveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_ppt_pager);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        // Declared final so the pager adapter below can use it; its size is also the page count.
        final ArrayList<LessonActive> actives = getIntent().getParcelableArrayListExtra("actives");
        ViewPager pager = (ViewPager) findViewById(R.id.vp_ppt);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // Each page gets its item, its index and the total: the third of five pages gets
                // offset 2 and totalCount 5.
                args.putParcelable("active", actives.get(position));
                args.putInt("offset", position);
                args.putInt("totalCount", actives.size());
                return PptLiveFragment.newInstance(args);
            }

            @Override
            public int getCount() {
                return actives.size();
            }
        });
    }
}
