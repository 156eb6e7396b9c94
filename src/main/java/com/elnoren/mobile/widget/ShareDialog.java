/*
 * Builds a dialog from contacts_share_dialog with a title, the attachment's title, a free text
 * field and two buttons whose text and click handling the caller sets. The DialogInterface
 * overloads wrap a listener in a View listener that reports this dialog with BUTTON_NEGATIVE or
 * BUTTON_POSITIVE. The buttons do not dismiss the dialog themselves, so a listener has to call
 * dismiss when the dialog should close. getMessage and setDialogTitle do the same as getInputText
 * and setTitleText.
 */
package com.elnoren.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;

/** 发送一个附件前的对话框：标题、附件、可附加的一句话，取消和确定。 */
public class ShareDialog extends Dialog {
    private final TextView titleView;
    private final TextView attachmentView;
    private final EditText inputEdit;
    private final Button negativeButton;
    private final Button positiveButton;

    /**
     * setContentView has to come before the findViewById calls, which look up views in that
     * layout.
     */
    public ShareDialog(Context context) {
        super(context);
        setContentView(R.layout.contacts_share_dialog);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        attachmentView = (TextView) findViewById(R.id.tv_attachment);
        inputEdit = (EditText) findViewById(R.id.et_input);
        negativeButton = (Button) findViewById(R.id.btn_negative);
        positiveButton = (Button) findViewById(R.id.btn_positive);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setDialogTitle(String title) {
        setTitleText(title);
    }

    /** Shows the attachment's title; editable is whether it may be changed here (it may not). */
    public void setAttachment(Attachment attachment, boolean editable) {
        // A null attachment clears the line instead of failing.
        attachmentView.setText(attachment == null ? "" : attachment.getAtt_title());
    }

    public String getInputText() {
        // Returns the text as typed, not trimmed; it may be empty.
        return inputEdit.getText().toString();
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        // Replaces any earlier listener, including one set through the DialogInterface overload.
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    /** The dialog starts no picker of its own, so no result is expected. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setNegativeButton(String text, final DialogInterface.OnClickListener listener) {
        setNegativeButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ShareDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
    }

    public void setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
        setPositiveButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ShareDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    public String getMessage() {
        return getInputText();
    }

    /** The images picked to go with the message (this dialog offers no picker, so none). */
    public java.util.List<com.elnoren.mobile.group.ImageItem> getImages() {
        // Returns a new empty list on each call, so a caller may add to it without affecting later
        // calls.
        return new java.util.ArrayList<com.elnoren.mobile.group.ImageItem>();
    }
}
