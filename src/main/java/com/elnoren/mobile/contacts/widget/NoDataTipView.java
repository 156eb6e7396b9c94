/*
 * A text view used as an empty-list tip: the caller sets its text and then makes it visible with
 * showTip; nothing here hides it again.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** 列表没有数据时的提示。 */
public class NoDataTipView extends TextView {
    public NoDataTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipText(String text) {
        setText(text);
    }

    public void showTip() {
        setVisibility(View.VISIBLE);
    }
}
