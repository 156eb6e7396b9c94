/*
 * Reports a tapped recent-target row to the forward popup's listener unless that row is already
 * the selected target.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.mobile.group.ForwardHistory;

class ForwardHistoryClickListener implements AdapterView.OnItemClickListener {

	final ForwardTargetPopup popupOwner;
	final ListView listView;

	ForwardHistoryClickListener(ForwardTargetPopup popup, ListView listView) {
		popupOwner = popup;
		this.listView = listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView's getItemAtPosition accounts for the header row, and the header position
		// yields null, which the check below skips.
		ForwardHistory history = (ForwardHistory) listView.getItemAtPosition(position);

		if (popupOwner.listener != null && history != null) {
			// Example: with targetType 1 and selectedId "42", a group history with id "42" is
			// ignored, while a note history with id "42" is reported.
			if (popupOwner.targetType != history.getTargetType() || !history.getId().equals(popupOwner.selectedId)) {
				popupOwner.listener.onHistorySelected(history);
			}
		}
	}

}
