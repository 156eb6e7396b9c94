/*
 * On every scroll event, sets the load-more state of the resource list's footer;
 * onScrollStateChanged does nothing.
 */
package com.elnoren.mobile.group.ui;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final GroupResourceListActivity activity;

    LoadMoreScrollListener(GroupResourceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Before any resources have loaded, the footer is left unchanged.
        if (activity.resources == null || activity.resources.isEmpty()) {
            return;
        }
        // With 30 resources and 10 visible rows, loading is enabled and shown; with 8 resources
        // and 10 rows, it is disabled.
        if (activity.resources.size() - visibleItemCount > 0) {
            activity.footerView.setLoadEnable(true);
            activity.footerView.showLoading();
        } else {
            activity.footerView.setLoadEnable(false);
        }
    }
}
