package com.elnoren.mobile.group.branch;

class FlowerRefreshThread extends Thread {
	
	final GroupListFragment fragment;
	final boolean showAfterLoad;

	FlowerRefreshThread(GroupListFragment fragment, boolean showAfterLoad) {
		this.fragment = fragment;
		this.showAfterLoad = showAfterLoad;
	}

	/**
	 * load() runs on this thread. With showAfterLoad set and both views present, the count is shown
	 * once after 2000 ms on the flower view's thread.
	 */
	@Override
	public void run() {
		fragment.flowerLoader.load();
		
		if (!showAfterLoad) {
			return;
		}
		if (fragment.flowerView == null || fragment.flowerCount == null) {
			return;
		}
		fragment.flowerView.postDelayed(new DelayedRefreshTask(this), (2 * 1000));
	}
	
}
