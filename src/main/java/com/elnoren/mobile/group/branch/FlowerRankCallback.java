/*
 * Shows only the first entry's count from a loaded user flower list. A null or empty list, or any
 * failure, leaves the shown count unchanged.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.List;

/**
 * 鲜花数量回调
 * 
 */
class FlowerRankCallback implements FlowerManager.OnUserFlowerListener {

	final GroupListFragment fragment;

	FlowerRankCallback(GroupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFlowersLoaded(List<UserFlower> userFlowerList) {
		if (userFlowerList != null && !userFlowerList.isEmpty()) {
			UserFlower flower = userFlowerList.get(0);
			fragment.showFlowerCount(flower.getCount());
		}
	}

	@Override
	public void onFlowersFailed(String msg) {
	}
}
