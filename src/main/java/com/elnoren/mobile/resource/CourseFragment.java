/*
 * Shows the user's courses in a list that CourseLoadTask fills once per created view. The task
 * calls onCoursesLoaded on the main thread. The adapter and the empty view are created in
 * onCreateView and are then changed only by that callback. Row taps go to CourseItemClickListener,
 * and the search bar opens MyCourseSearchActivity.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;

import java.util.ArrayList;

/**
 * My courses: the courses the user teaches or studies, from the course service. Args "toolBar":
 * 2 when a host shows the title bar, else this page shows its own. The search bar opens
 * MyCourseSearchActivity.
 */
public class CourseFragment extends BaseFragment implements CourseLoadTask.Callback, View.OnClickListener {
    private CourseListAdapter adapter;
    private TextView emptyView;

    public static CourseFragment newInstance() {
        return new CourseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        // No arguments, or no "toolBar" key, count as 1. Only the value 2 hides this page's own
        // title bar.
        int toolBar = getArguments() == null ? 1 : getArguments().getInt("toolBar", 1);
        view.findViewById(R.id.viewTitleBar).setVisibility(toolBar == 2 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.tv_course_search).setOnClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.tv_course_empty);
        ListView listView = (ListView) view.findViewById(R.id.lv_course);
        adapter = new CourseListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CourseItemClickListener());
        // The load starts when the view is built, so each recreated view fetches the courses
        // again.
        new CourseLoadTask(getActivity(), this).execute();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the search bar is given this listener, so every click opens the search screen.
        startActivity(new Intent(getActivity(), MyCourseSearchActivity.class));
    }

    @Override
    public void onCoursesLoaded(ArrayList<Course> courses) {
        // The load can finish after the view is destroyed. In that case the adapter and the empty
        // view are left untouched.
        if (getView() == null) {
            return;
        }
        adapter.setCourses(courses);
        // A null list means the load failed, while an empty list means the user has no courses.
        // For example, null clears the adapter to zero rows and shows the course_load_failed text
        // in the empty view.
        emptyView.setText(courses == null ? R.string.course_load_failed : R.string.course_none);
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
