/*
 * Maps the course menu's item positions to actions on the owning fragment.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.fanya.common.CourseContext;

/** The course menu (R.array.course_popupwindow): new homework, chapters in order, chapters reversed. */
class MenuItemListener implements MenuPopupWindow.OnMenuItemClickListener {
    final TeacherCourseFragment owner;

    MenuItemListener(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMenuItemClick(int position) {
        if (position == 0) {
            owner.openCreateHomework(CourseContext.currentCourse.clazzList, CourseContext.currentCourse.id);
        } else {
            // Position 1 sorts ascending. Any position above 1, such as 2, sorts descending, and
            // the chapters are then reloaded in the new order.
            owner.sortOrder = position == 1 ? "asc" : "desc";
            owner.refreshChapters();
        }
    }
}
