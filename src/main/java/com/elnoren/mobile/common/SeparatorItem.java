package com.elnoren.mobile.common;

/**
 * A section header row of a list: its id tells the sections apart, its title is shown.
 */
public interface SeparatorItem {
    int getId();

    String getTitle();
}
