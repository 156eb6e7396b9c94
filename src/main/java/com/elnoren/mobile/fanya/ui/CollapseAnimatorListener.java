package com.elnoren.mobile.fanya.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the class list once it has collapsed (toggleClassList reads GONE as collapsed). */
class CollapseAnimatorListener extends AnimatorListenerAdapter {
    final TeacherCourseFragment owner;

    CollapseAnimatorListener(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.classListLayout.setVisibility(View.GONE);
    }
}
