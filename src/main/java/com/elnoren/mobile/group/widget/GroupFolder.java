/*
 * Immutable holder for one folder in the group list, with its id, folder flag, name, sort number
 * and the groups it contains.
 */
package com.elnoren.mobile.group.widget;

import com.elnoren.mobile.group.Group;

import java.util.List;

/**
 * 小组列表中的一个文件夹：id、类型、名称、排序号和其中的小组。
 */
public class GroupFolder {

    private final long id;
    private final int isFolder;
    private final String name;
    private final int sort;
    private final List<Group> list;

    public GroupFolder(long id, int isFolder, String name, Integer sort, List<Group> list) {
        this.id = id;
        this.isFolder = isFolder;
        this.name = name;
        // A null sort becomes 0, so unboxing cannot throw and getSort always has a number.
        this.sort = sort == null ? 0 : sort;
        // The list is stored as passed in, so later changes to the caller's list show through
        // getList.
        this.list = list;
    }

    public long getId() {
        return id;
    }

    public int getIsFolder() {
        return isFolder;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public List<Group> getList() {
        return list;
    }
}
