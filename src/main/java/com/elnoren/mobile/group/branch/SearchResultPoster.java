/*
 * Applies search results on the fragment's handler thread. It first clears the searching flag. If
 * the fragment is still attached and its activity is not finishing, it swaps the results into the
 * list and decides the next step.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.fanzhou.util.ErrorUtils;
import com.fanzhou.util.StringUtils;

import java.util.List;

class SearchResultPoster implements Runnable {
	
	final GroupSearchTask task;
	final List results;

	SearchResultPoster(GroupSearchTask task, List results) {
		this.task = task;
		this.results = results;
	}

	@Override
	public void run() {
		// The flag is cleared before the attachment check, so a detached fragment does not stay
		// marked as searching.
		task.fragment.searching = false;
		if (!task.fragment.isAdded() || ErrorUtils.isFinishing(task.fragment.getActivity())) {
			return;
		}

		task.fragment.loadingView.setVisibility(View.GONE);
		task.fragment.groupList.clear();
		task.fragment.groupList.addAll(results);
		task.fragment.groupAdapter.notifyDataSetChanged();

		// 关键字已变化时重新搜索
		if (!StringUtils.isEqual(task.keyword, task.fragment.searchKeyword)) {
			task.fragment.restartSearch();
		} else if (task.fragment.groupList.isEmpty()) {
			task.fragment.showEmptyView();
		} else {
			task.fragment.loadMoreFooter.onLoadComplete();
		}
	}
	
}
