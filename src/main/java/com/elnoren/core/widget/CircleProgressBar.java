/*
 * A ProgressBar subclass offering both the code-only and the layout-inflation constructors, so it
 * can be created in Java or declared in XML.
 */
package com.elnoren.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The round, indeterminate loading indicator. */
public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
