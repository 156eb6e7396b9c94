/*
 * Runnable that shows the fragment's flowerCount as read at run time, not at posting time.
 */
package com.elnoren.mobile.group.branch;

class DelayedRefreshTask implements Runnable {
	
	final FlowerRefreshThread thread;

	DelayedRefreshTask(FlowerRefreshThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.fragment.showFlowerCount(thread.fragment.flowerCount);
	}
	
}
