/*
 * Shows or hides every child after the first to mark the row open or closed. opened mirrors that
 * visibility, and slideable blocks only open, never close.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A swipeable row: the first child is the content, the others are its options, shown only while
 * the row is open.
 */
public class ViewSwipeListItem extends LinearLayout {

    private boolean slideable = true;
    private boolean opened;

    public ViewSwipeListItem(Context context) {
        super(context);
    }

    public ViewSwipeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Options start hidden once the inflated children exist; a row built in code keeps its
        // children visible until close is called.
        showOptions(false);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
        if (!slideable) {
            // Turning sliding off also closes the row, so it is never left open while it cannot be
            // opened.
            close();
        }
    }

    public boolean isSlideable() {
        return slideable;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        // A row that is not slideable ignores open.
        if (slideable) {
            opened = true;
            showOptions(true);
        }
    }

    public void close() {
        opened = false;
        showOptions(false);
    }

    private void showOptions(boolean show) {
        // The loop starts at 1 so the content child always stays visible; a row with only one
        // child has nothing to show or hide.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
