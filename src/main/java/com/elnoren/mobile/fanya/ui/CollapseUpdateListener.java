package com.elnoren.mobile.fanya.ui;

/** Sets the class list's height to the animated value, as the list folds up. */
class CollapseUpdateListener extends ExpandUpdateListener {

    CollapseUpdateListener(TeacherCourseFragment owner) {
        super(owner);
    }
}
