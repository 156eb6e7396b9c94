/*
 * Opens the readers list for a note, passing its cid as noteId and its read-person count as
 * readCount. The intent names NoteReadersFragment, a fragment class, so it goes to
 * host.startFragment rather than startActivity.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.NoteReadersFragment;

class NoteInfoClickListener implements View.OnClickListener {

	final NoteItem item;
	final NoteInfo info;
	final BaseActivity host;

	NoteInfoClickListener(NoteItem item, NoteInfo info, BaseActivity host) {
		this.item = item;
		this.info = info;
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(item.getContext(), NoteReadersFragment.class);
		intent.putExtra("noteId", info.getCid());
		intent.putExtra("readCount", info.getReadPersonCount());
		host.startFragment(intent);
	}

}
