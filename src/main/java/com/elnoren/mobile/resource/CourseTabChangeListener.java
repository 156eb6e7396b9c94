package com.elnoren.mobile.resource;

import android.view.View;
import android.widget.RadioGroup;

import com.elnoren.mobile.R;

/** The tabs of the course home: the left one shows my courses (with the "+" menu), the right one the course market. */
class CourseTabChangeListener implements RadioGroup.OnCheckedChangeListener {
    final ResCourseActivity activity;

    CourseTabChangeListener(ResCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean mine = checkedId == R.id.rbtnLeft;
        activity.viewPager.setCurrentItem(mine ? 0 : 1, false);
        activity.rightButton.setVisibility(mine ? View.VISIBLE : View.GONE);
    }
}
