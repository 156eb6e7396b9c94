package com.elnoren.mobile.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Root of a search screen; a screen may forbid closing it by sliding. */
public class SlidingView extends FrameLayout {
    private boolean forbidSlide;

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForbidSlide(boolean forbid) {
        forbidSlide = forbid;
    }

    public boolean isForbidSlide() {
        return forbidSlide;
    }
}
