package com.elnoren.mobile.common;

/**
 * A list's section header with a fixed id and title.
 */
public class ListSeparator implements SeparatorItem {
    private final int id;
    private final String title;

    public ListSeparator(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
