/*
 * Shows a course's catalog from the intent's "args" bundle: the course name as the title and one
 * plain text row per chapter entry.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

/** The catalog of the course in "args" (course): its chapters and knowledge points. */
public class TeachLessonListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_simple_page);
        Course course = getIntent().getBundleExtra("args").getParcelable("course");
        ((TextView) findViewById(R.id.tvTitle)).setText(course.name);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.course_catalog);
        List<String> rows = new ArrayList<String>();
        // A course without a chapter list shows an empty list rather than failing.
        if (course.chapterList != null) {
            for (Knowledge knowledge : course.chapterList) {
                // Each row is the label, a space, then the name: label 1.2 and name Intro give
                // "1.2 Intro".
                rows.add(knowledge.label + " " + knowledge.name);
            }
        }
        ((ListView) findViewById(R.id.lv_items)).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, rows));
    }
}
