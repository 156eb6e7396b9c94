package com.elnoren.mobile.group.branch;

class FlowerRefreshThread extends Thread {
	
	final GroupListFragment fragment;
	final boolean keepRunning;

	FlowerRefreshThread(GroupListFragment fragment, boolean keepRunning) {
		this.fragment = fragment;
		this.keepRunning = keepRunning;
	}

	/**
	 * load() runs on this thread. With keepRunning set and both views present, the count is shown
	 * once after 2000 ms on the flower view's thread.
	 */
	@Override
	public void run() {
		fragment.flowerLoader.load();
		
		if (!keepRunning) {
			return;
		}
		if (fragment.flowerView == null || fragment.flowerCount == null) {
			return;
		}
		fragment.flowerView.postDelayed(new DelayedRefreshTask(this), (2 * 1000));
	}
	
}
