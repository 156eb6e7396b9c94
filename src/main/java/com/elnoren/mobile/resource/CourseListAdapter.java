/*
 * Keeps its own list of courses and draws one row per course with name, teacher and a teach or
 * study label. setCourses replaces the whole list and redraws. isTeacher is shared with
 * CourseItemClickListener, so the label and the screen a tap opens follow the same rule.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** Rows of courses: name, teacher, and whether the user teaches or studies it. */
class CourseListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This field is final and refilled in place by setCourses, so the adapter never holds a
     * caller's list.
     */
    private final List<Course> courses = new ArrayList<Course>();

    CourseListAdapter(Context context) {
        this.context = context;
    }

    void setCourses(List<Course> list) {
        courses.clear();
        // A null list, as a failed load delivers, leaves the adapter empty instead of failing.
        if (list != null) {
            courses.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** True when the logged-in user teaches the course. */
    static boolean isTeacher(Context context, Course course) {
        // A course counts as taught when its creator id equals the logged-in uid. Any other
        // creator makes it a course the user studies.
        return StringUtils.isEqual(course.creatorId, LoginManager.getInstance(context).getUid());
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Course getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused through convertView, and every text is set again on each call so a
        // reused row shows only the new course.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false);
        }
        Course course = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_course_name)).setText(course.name);
        ((TextView) convertView.findViewById(R.id.tv_course_teacher)).setText(course.teacherfactor);
        ((TextView) convertView.findViewById(R.id.tv_course_role)).setText(isTeacher(context, course)
                ? R.string.course_role_teach : R.string.course_role_study);
        return convertView;
    }
}
