/*
 * Describes one filter choice for the note list: a type code and, for folder or friend-group
 * choices, the id of that folder or group.
 */
package com.elnoren.mobile.note;

import android.text.TextUtils;

/**
 * 笔记列表的筛选项. id 是类型: 1/4 全部, 3/6 指定, 2 好友分组, 5 文件夹; groupId 是分组或文件夹的 id.
 */
public class NoteGroup {

    private int id;
    private String name;
    private String groupId;

    public NoteGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public NoteGroup(int id, String name, String groupId) {
        this(id, name);
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object o) {
        // The name is ignored, so (5, "A", "x") and (5, "B", "x") are equal. Two null groupIds
        // also match each other.
        return o instanceof NoteGroup && id == ((NoteGroup) o).id
                && TextUtils.equals(groupId, ((NoteGroup) o).groupId);
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }
}
