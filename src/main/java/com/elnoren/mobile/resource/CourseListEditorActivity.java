package com.elnoren.mobile.resource;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/** The course-list editor that the course home's "+" menu opens; it is given nothing and shows its title. */
public class CourseListEditorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_simple_page);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.course_list_editor);
    }
}
