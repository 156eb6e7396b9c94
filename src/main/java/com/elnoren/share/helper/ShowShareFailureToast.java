package com.elnoren.share.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user that no share url could be had.
 */
final class ShowShareFailureToast implements Runnable {
	final Context context;

	ShowShareFailureToast(Context context) {
		this.context = context;
	}

	public void run() {
		Toast.makeText(context, "获取分享地址失败", Toast.LENGTH_SHORT).show();
	}
}
