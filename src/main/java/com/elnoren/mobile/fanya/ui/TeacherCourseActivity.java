package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;

/**
 * Hosts the teacher's course home for the course in the "course" extra; back presses go to the
 * page's goBack (the page also calls onBackPressed while it is being created).
 */
public class TeacherCourseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        if (savedInstanceState == null) {
            Course course = getIntent().getParcelableExtra("course");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContainer, TeacherCourseFragment.newInstance(course)).commit();
        }
    }

    @Override
    public void onBackPressed() {
        TeacherCourseFragment page = (TeacherCourseFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        if (page != null) {
            page.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
