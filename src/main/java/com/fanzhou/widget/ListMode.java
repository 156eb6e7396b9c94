package com.fanzhou.widget;

/** How a list shows its rows. */
public enum ListMode {
    NORMAL, EDITABLE, SIMPLE, FULL
}
