/*
 * Opens a tapped course. A course the user created opens TeacherCourseActivity; any other course
 * opens a web page built from its id.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.aphone.CourseWebHelper;
import com.elnoren.fanya.common.api.FanyaUrls;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;

/** A course the user teaches opens the teacher's course home; one the user studies opens its page. */
class CourseItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's getItem returns the row's Course, so this cast matches what the list
        // holds.
        Course course = (Course) parent.getItemAtPosition(position);
        Context context = parent.getContext();
        if (CourseListAdapter.isTeacher(context, course)) {
            // The course is passed to TeacherCourseActivity as a Parcelable extra under "course".
            context.startActivity(new Intent(context, TeacherCourseActivity.class).putExtra("course", (android.os.Parcelable) course));
        } else {
            // The course id is formatted into the course-info URL template with String.format, and
            // the web page is opened with the course name.
            CourseWebHelper.getInstance().openWebPage(context, course.name, 2,
                    String.format(FanyaUrls.getCourseInfoUrl(), course.id));
        }
    }
}
