/*
 * Handles a pick in the course home's menu dialog. It closes the dialog, then compares the picked
 * text with the first entry of R.array.menu_course_list to choose between a new course and the
 * list editor.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.R;
import com.fanzhou.widget.ListPopupDialog;

/** The "+" menu of the course home (R.array.menu_course_list): new course, or edit the course list. */
class CourseMenuItemListener implements ListPopupDialog.OnItemSelectedListener {
    final ResCourseActivity activity;
    final ListPopupDialog dialog;

    CourseMenuItemListener(ResCourseActivity activity, ListPopupDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(String text) {
        dialog.dismiss();
        // Matching is by text, so any entry other than the first, including unexpected text, opens
        // the list editor.
        if (text.equals(activity.getResources().getStringArray(R.array.menu_course_list)[0])) {
            activity.openNewCourse();
        } else {
            activity.openCourseListEditor();
        }
    }
}
