/*
 * A text view that labels a note's attachment by the attachment's type. It is disabled while the
 * note is read-only.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;

/**
 * 笔记的附件: marks that the note carries one; it opens nothing while read-only.
 */
public class NoteAttachmentView extends TextView {

    public NoteAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindAttachment(Attachment attachment, boolean readOnly) {
        setText(getContext().getString(R.string.note_attachment, attachment.getAttachmentType()));
        // Disabling stops the view from reacting to taps while read-only. The next bind with
        // readOnly false enables it again.
        setEnabled(!readOnly);
    }
}
