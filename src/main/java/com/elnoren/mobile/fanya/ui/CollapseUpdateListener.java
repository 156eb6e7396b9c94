package com.elnoren.mobile.fanya.ui;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/** Sets the class list's height to the animated value. */
class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TeacherCourseFragment owner;

    CollapseUpdateListener(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams params = owner.classListLayout.getLayoutParams();
        params.height = (Integer) animation.getAnimatedValue();
        owner.classListLayout.setLayoutParams(params);
    }
}
