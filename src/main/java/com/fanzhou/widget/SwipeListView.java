package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows ({@link ViewSwipeListItem}) open their options on a swipe to the left
 * and close on a swipe to the right.
 */
public class SwipeListView extends ListView {

    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_DEFAULT = 1;
    public static final int MODE_SWIPE_MENU = 2;

    private int swipeMode = SWIPE_MODE_DEFAULT;
    private boolean swipeEnabled = true;
    private boolean refreshEnabled = true;
    private final GestureDetector detector;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null || Math.abs(vx) < Math.abs(vy)) {
                    return false;
                }
                return swipe(e1, vx < 0);
            }
        });
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setPullRefreshEnabled(boolean refreshEnabled) {
        setRefreshEnabled(refreshEnabled);
    }

    /** Puts every row back to its normal state and redraws the rows. */
    public void startRefresh() {
        closeOpenedItems();
        invalidateViews();
    }

    /** Closes every open row. */
    public void closeOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewSwipeListItem) {
                ((ViewSwipeListItem) child).close();
            }
        }
    }

    private boolean swipe(MotionEvent e, boolean open) {
        if (!swipeEnabled || swipeMode == SWIPE_MODE_NONE) {
            return false;
        }
        int position = pointToPosition((int) e.getX(), (int) e.getY());
        View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        if (!(row instanceof ViewSwipeListItem)) {
            return false;
        }
        closeOpenedItems();
        if (open) {
            ((ViewSwipeListItem) row).open();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return detector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
