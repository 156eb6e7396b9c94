/*
 * Lets the user search their own courses by name. A tap on the search button, when the box holds
 * non-blank text, starts a CourseLoadTask that loads the courses. Its callback keeps the courses
 * whose name contains the key now in the box, fills the list adapter and shows an empty message
 * when nothing matches. The match is a plain substring test on the loaded names.
 */
package com.elnoren.mobile.resource;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;

import java.util.ArrayList;

/** Searches my courses: those whose name holds the key typed in the search box. */
public class MyCourseSearchFragment extends BaseFragment implements CourseLoadTask.Callback, View.OnClickListener {
    private EditText keyEdit;
    private TextView emptyView;
    private CourseListAdapter adapter;

    /**
     * Builds the fragment with the caller's arguments; this class does not read them itself.
     */
    public static Fragment newInstance(Bundle args) {
        MyCourseSearchFragment fragment = new MyCourseSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_search, container, false);
        keyEdit = (EditText) view.findViewById(R.id.et_course_key);
        emptyView = (TextView) view.findViewById(R.id.tv_course_empty);
        view.findViewById(R.id.btn_course_search).setOnClickListener(this);
        ListView listView = (ListView) view.findViewById(R.id.lv_course);
        adapter = new CourseListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CourseItemClickListener());
        return view;
    }

    @Override
    public void onClick(View v) {
        // Blank or whitespace-only input starts no load, and each tap with text starts a new task.
        if (keyEdit.getText().toString().trim().length() > 0) {
            new CourseLoadTask(getActivity(), this).execute();
        }
    }

    @Override
    public void onCoursesLoaded(ArrayList<Course> courses) {
        // The view may be gone by the time the task reports back, and then the result is dropped.
        if (getView() == null) {
            return;
        }
        // The key is read again here, so if the text changed during loading, the new text is used.
        // For example, the key "数学" keeps a course named "高等数学" and drops a course with a null
        // name.
        String key = keyEdit.getText().toString().trim();
        ArrayList<Course> found = new ArrayList<Course>();
        if (courses != null) {
            for (Course course : courses) {
                if (course.name != null && course.name.contains(key)) {
                    found.add(course);
                }
            }
        }
        adapter.setCourses(found);
        // A null list means the load failed and shows the failure text, while an empty match shows
        // the no-result text. The text is set in both cases but is shown only when found is empty.
        emptyView.setText(courses == null ? R.string.course_load_failed : R.string.course_search_none);
        emptyView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
