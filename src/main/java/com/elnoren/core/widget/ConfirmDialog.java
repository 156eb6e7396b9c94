/*
 * Builds its whole layout in code: a white vertical panel holding a hidden title, the message and
 * an end-aligned row with two hidden buttons. The setters fill these views and return the dialog,
 * so calls chain. Setting a button's text also makes it visible and installs a click handler. That
 * handler passes the dialog and the button's DialogInterface code to the listener, then dismisses
 * the dialog.
 */
package com.elnoren.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an optional title, a message and up to two buttons. A button closes the dialog
 * after its listener has run; a button with a null listener only closes it.
 */
public class ConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;

    public ConfirmDialog(Context context) {
        super(context);
        // Must run before setContentView; the window then has no framework title bar, so only
        // titleView shows a title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels; half of it pads the panel's bottom and the message's top, the full
        // value its other sides.
        int pad = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setMinimumWidth(dp(context, 280));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF333333);
        // Stays hidden until setTitleText gets a non-null title.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(0xFF666666);
        messageView.setPadding(0, pad / 2, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // The negative button is added first, so it sits left of the positive one in the
        // end-aligned row.
        negativeButton = addButton(context, buttons, DialogInterface.BUTTON_NEGATIVE);
        positiveButton = addButton(context, buttons, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // A transparent window background lets only the white panel show.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private Button addButton(Context context, LinearLayout parent, int which) {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        // The tag holds BUTTON_NEGATIVE or BUTTON_POSITIVE; bind reads it back and hands it to the
        // listener as which.
        button.setTag(which);
        parent.addView(button);
        return button;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public ConfirmDialog setTitleText(String title) {
        titleView.setText(title);
        // Null hides the title; an empty string leaves it visible but blank.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessageText(String message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        bind(positiveButton, text, listener);
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        bind(negativeButton, text, listener);
        return this;
    }

    /**
     * Calling it again replaces the text and the click handler; nothing here hides the button
     * again.
     */
    private void bind(final Button button, String text, final DialogInterface.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ConfirmDialog.this, (Integer) button.getTag());
                }
                // Runs after the listener returns, and also when no listener was given.
                dismiss();
            }
        });
    }
}
