/*
 * Keeps the fragment's swipe list in step with scrolling, and remembers the last scroll state it
 * was told of.
 */
package com.elnoren.mobile.resource;

import android.widget.AbsListView;

/**
 * Rows swipe open only while the list rests; scrolling closes an open row.
 */
class MineScrollListener implements AbsListView.OnScrollListener {
    final MineFragment fragment;
    /**
     * Starts as idle so rows can swipe before any scroll event arrives.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    MineScrollListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // Open rows close as soon as a touch scroll or fling starts.
        if (scrollState != SCROLL_STATE_IDLE) {
            fragment.listView.closeOpenedItems();
        }
        fragment.listView.setSwipeEnabled(scrollState == SCROLL_STATE_IDLE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Applies the rule again on every scroll callback, using the state remembered in
        // onScrollStateChanged.
        fragment.listView.setSwipeEnabled(scrollState == SCROLL_STATE_IDLE);
    }
}
