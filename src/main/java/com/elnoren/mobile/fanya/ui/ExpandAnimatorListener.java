/*
 * Makes the owner's class list visible when an expand animation starts, so the heights set by
 * ExpandUpdateListener are drawn; CollapseAnimatorListener hides the list again at the end of a
 * collapse.
 */
package com.elnoren.mobile.fanya.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows the class list as it starts to expand. */
class ExpandAnimatorListener extends AnimatorListenerAdapter {
    final TeacherCourseFragment owner;

    ExpandAnimatorListener(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.classListLayout.setVisibility(View.VISIBLE);
    }
}
