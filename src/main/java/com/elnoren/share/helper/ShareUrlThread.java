/*
 * Runs off the main thread to obtain a share URL for a ShareBean, either from a parameter list or
 * from an existing URL, and then posts the bean back to the main thread. It appends the product
 * and share ids to the list it was given and clears the bean's parameter list after one use. It
 * posts nothing when no URL comes back.
 */
package com.elnoren.share.helper;

import android.content.Context;

import com.elnoren.share.ShareConfig;
import com.elnoren.share.document.ShareBean;
import com.fanzhou.util.ProductConfig;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class ShareUrlThread extends Thread {
	/** * 拿到分享地址，给本地的callback事件 */ 
	final List params;
	final Context context;
	final ShareBean bean;
	final String url;

	ShareUrlThread(List params, Context context,
			ShareBean bean, String url) {
		this.params = params;
		this.context = context;
		this.bean = bean;
		this.url = url;
	}

	public void run() {
		String shareFullUrl = null;
		if (params != null) {
			BasicNameValuePair nvpProductId = new BasicNameValuePair(
					"productId", ProductConfig.productId + "");
			// Appended to the list passed in, so that list grows by these two pairs before being
			// sent.
			params.add(nvpProductId);

			BasicNameValuePair nvpShareId = new BasicNameValuePair("shareId",
					ShareConfig.shareId + "");
			params.add(nvpShareId);
			shareFullUrl = ShareUtil.getShareUrlFromParams(params, context);
			// 处理完一次，清空params
			bean.setListParm(null);
		} else {
			// With no list, the existing url is sent as the query text of the handle request.
			shareFullUrl = ShareUtil.getShareUrl(url, context);
		}
		// On failure the ShareUtil call has already posted a toast and returned null, so the bean
		// is neither updated nor posted.
		if (shareFullUrl != null) {
			bean.setUrl(shareFullUrl);
			ShareUtil.postToMainThread(this.context, this.bean);
		}
	}
}
