/*
 * Builds its row in code from an icon, a label that fills the free width, and a count at the right
 * end. The setters fill each part on its own, in any order.
 */
package com.elnoren.mobile.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list entry of an icon, a label and a count at the right end.
 */
public class IconLabelItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView labelView;
    private final TextView numberView;

    public IconLabelItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12dp to pixels; at density 2.0 this gives 24px on every side and around the
        // label.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        labelView = new TextView(context);
        labelView.setPadding(pad, 0, pad, 0);
        labelView.setTextColor(0xFF333333);
        numberView = new TextView(context);
        numberView.setTextColor(0xFF999999);
        addView(iconView);
        // Width 0 with weight 1 makes the label take the leftover space, which pushes the count to
        // the right end.
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(numberView);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    /**
     * Changes only the label; the count keeps its default size.
     */
    public void setTextSize(int sp) {
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setNoteNumber(String number) {
        numberView.setText(number);
    }
}
