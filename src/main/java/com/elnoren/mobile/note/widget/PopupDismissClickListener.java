/*
 * Dismisses the forward-target popup when its background container is tapped;
 * ForwardTargetPopup.createPopup attaches it to that container.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {

	final ForwardTargetPopup owner;
	final PopupWindow popup;

	PopupDismissClickListener(ForwardTargetPopup owner, PopupWindow popup) {
		this.owner = owner;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}

}
