package com.elnoren.share.helper;

import android.content.Context;

import com.elnoren.share.document.ShareBean;

/**
 * Posted by ShareUtil.postToMainThread: shares the bean, now carrying its generated url, with the
 * current handler on the UI thread.
 */
final class ShareMainThreadTask implements Runnable {
	final Context context;
	final ShareBean shareBean;

	ShareMainThreadTask(Context context, ShareBean shareBean) {
		this.context = context;
		this.shareBean = shareBean;
	}

	public void run() {
		ShareUtil.currentHandler.share(context, shareBean);
	}
}
