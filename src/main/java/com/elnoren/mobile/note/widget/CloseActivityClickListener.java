/*
 * Closes the activity that hosts a note item with result code 3; the item's context must be an
 * Activity or the cast fails.
 */
package com.elnoren.mobile.note.widget;

import android.app.Activity;
import android.view.View;

class CloseActivityClickListener implements View.OnClickListener {

	final NoteItem item;

	CloseActivityClickListener(NoteItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Activity activity = (Activity) item.getContext();
		activity.setResult(3);
		activity.finish();
	}

}
