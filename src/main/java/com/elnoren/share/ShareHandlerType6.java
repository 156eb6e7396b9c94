/*
 * Replaces the base intent with the one ShareUtil.buildEmailIntent builds, then fills the subject
 * and body as the base share does and starts it through send.
 */
package com.elnoren.share;

import android.content.Context;
import android.content.Intent;

import com.elnoren.share.document.ShareBean;
import com.elnoren.share.helper.ShareUtil;

/**
 * Platform 6: shares by e-mail.
 */
public class ShareHandlerType6 extends ShareHandler {

	@Override
	public void share(Context context, ShareBean bean) {
		Intent intent = ShareUtil.buildEmailIntent(context);
		intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, getText(bean));
		send(context, intent);
	}
}
