package com.elnoren.share.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user that the share service gave back no id.
 */
final class ShowShareEmptyToast implements Runnable {
	final Context context;

	ShowShareEmptyToast(Context context) {
		this.context = context;
	}

	public void run() {
		Toast.makeText(context, "分享地址为空", Toast.LENGTH_SHORT).show();
	}
}
