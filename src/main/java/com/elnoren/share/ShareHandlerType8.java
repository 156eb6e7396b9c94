/*
 * Shares through an ACTION_SENDTO intent on an smsto: address with no number; only the
 * content-and-url text goes into sms_body, and the title is dropped.
 */
package com.elnoren.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.share.document.ShareBean;

/**
 * Platform 8: shares by text message.
 */
public class ShareHandlerType8 extends ShareHandler {

	@Override
	public void share(Context context, ShareBean bean) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", getText(bean));
		send(context, intent);
	}
}
