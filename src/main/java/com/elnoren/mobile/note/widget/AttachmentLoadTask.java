/*
 * Parses a note's attachment JSON on a background thread, then shows the note's first attachment
 * in a list row or hides it. The row's attachmentView tag holds the cid of the note the row now
 * shows, and the result is applied only while that tag still matches this note.
 */
package com.elnoren.mobile.note.widget;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.Note;
import com.fanzhou.util.ErrorUtils;

class AttachmentLoadTask extends AsyncTask<Void, Void, Attachment> {

	final NoteItem item;
	final Note note;

	AttachmentLoadTask(NoteItem item, Note note) {
		this.item = item;
		this.note = note;
	}

	@Override
	protected Attachment doInBackground(Void... params) {
		return loadAttachment(params);
	}

	@Override
	protected void onPostExecute(Attachment result) {
		showAttachment(result);
	}

	/**
	 * Runs in doInBackground; it replaces the note's attachments with the parsed list before
	 * taking the first one.
	 */
	protected Attachment loadAttachment(Void... params) {
		note.setAttachment(Attachment
				.getAttachmentsFromJson(note.getAttachments()));
		return note.getFirstAttachment();
	}

	protected void showAttachment(Attachment result) {
		if (ErrorUtils.isContextInvalid(item.getContext())) {
			return;
		}
		// A reused row whose tag now holds another note's cid is left untouched by both branches.
		if (result != null && note.getCid().equals(item.attachmentView.getTag())) {
			item.attachmentView.setVisibility(View.VISIBLE);
			item.attachmentView.bindAttachment(result, !item.editMode);
		} else if (note.getCid().equals(item.attachmentView.getTag())) {
			item.attachmentView.setVisibility(View.GONE);
		}
	}

}
