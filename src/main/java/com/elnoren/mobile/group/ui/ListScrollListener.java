package com.elnoren.mobile.group.ui;

import android.widget.AbsListView;

/**
 * The folder tree has no paging: once the list is scrolled to its end the footer shows that
 * everything is loaded.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
    final GroupResourceActivity activity;

    ListScrollListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!activity.resources.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount) {
            activity.footerView.showLoadComplete();
        }
    }
}
