package com.elnoren.mobile.search.ui;

import android.widget.Button;

/** A host whose title-bar button a list fragment takes over as its confirm button. */
public interface RightButtonProvider {
    Button getRightButton();
}
