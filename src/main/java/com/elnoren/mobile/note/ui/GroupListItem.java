package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;

/**
 * One row of a list that mixes groups and group folders: either the group or the folder is set.
 * Rows are ordered by their sort value.
 */
public class GroupListItem implements Comparable<GroupListItem> {
    private final int sort;
    private final Group group;
    private final GroupFolder folder;

    public GroupListItem(int sort, Group group, GroupFolder folder) {
        this.sort = sort;
        this.group = group;
        this.folder = folder;
    }

    public Group getGroup() {
        return group;
    }

    public GroupFolder getFolder() {
        return folder;
    }

    @Override
    public int compareTo(GroupListItem other) {
        return sort < other.sort ? -1 : (sort == other.sort ? 0 : 1);
    }
}
