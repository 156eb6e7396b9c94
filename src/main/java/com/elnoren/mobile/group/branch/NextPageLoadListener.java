/*
 * Picks what to load when the footer asks for more: groups when dataType is 1, otherwise the page
 * at the fragment's pageIndex.
 */
package com.elnoren.mobile.group.branch;

class NextPageLoadListener implements LoadMoreFooter.OnLoadMoreListener {
	
	final GroupListFragment fragment;

	NextPageLoadListener(GroupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		if (fragment.dataType == 1) {
			fragment.loadMoreGroups();
		} else {
			fragment.loadNextPage(fragment.pageIndex);
		}
	}
	
}
