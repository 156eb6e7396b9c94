package com.elnoren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.share.document.ShareBean;

/**
 * Hands a ShareBean to Android as a share intent: title as subject, content and url as text.
 * The platform handlers change the intent where their platform needs it.
 */
public class ShareHandler {

	public void share(Context context, ShareBean bean) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, getText(bean));
		send(context, intent);
	}

	protected String getText(ShareBean bean) {
		StringBuilder sb = new StringBuilder();
		if (bean.getContent() != null) {
			sb.append(bean.getContent());
		}
		if (bean.getUrl() != null) {
			sb.append(sb.length() > 0 ? "\n" : "").append(bean.getUrl());
		}
		return sb.toString();
	}

	protected void send(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
