/*
 * Refreshes the flower view and count when a flower updates, and reloads flower data when a page
 * is requested. Both happen only while the fragment is attached.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.resource.flower.FlowerManager;

/**
 * 
 * 刷新鲜花监听器
 * 
 */
class FlowerRefreshListener implements FlowerManager.OnFlowerListener {
	
	final GroupListFragment fragment;

	FlowerRefreshListener(GroupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFlowerUpdated(int index) {
		if (fragment.isAdded()) {
			fragment.flowerView.refresh();
			fragment.updateFlowerCount(true);
		}
	}

	@Override
	public void onFlowerPageRequested() {
		// 最多重试两次
		if (fragment.isAdded() && fragment.flowerRetryCount < 2) {
			fragment.loadFlowerData();
			// The count is raised after each reload, so reloads run at counts 0 and 1 and are
			// ignored at 2.
			fragment.flowerRetryCount++;
		}
	}
	
}
