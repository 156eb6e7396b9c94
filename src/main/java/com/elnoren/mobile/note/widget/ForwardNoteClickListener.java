/*
 * Reports a tap on the note header row of the forward-target popup to the popup's listener, if one
 * is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class ForwardNoteClickListener implements View.OnClickListener {

	final ForwardTargetPopup owner;

	ForwardNoteClickListener(ForwardTargetPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onNoteClick();
		}
	}

}
