/*
 * Asks the load-more footer for more data once scrolling stops with the last list item visible.
 */
package com.elnoren.mobile.group.branch;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	
	final GroupListFragment fragment;

	LoadMoreScrollListener(GroupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The check runs only when scrolling settles, not on every onScroll. With 20 rows, the
		// last visible position must be 19.
		if (scrollState == SCROLL_STATE_IDLE) {
			// 判断是否滚动到底部，判断是否加载更多
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				fragment.loadMoreFooter.loadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
}
