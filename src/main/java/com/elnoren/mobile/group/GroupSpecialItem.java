package com.elnoren.mobile.group;

/**
 * A fixed entry shown above the groups (unit portal, my courses, live), known by its title.
 */
public class GroupSpecialItem {
    private final String title;

    public GroupSpecialItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
