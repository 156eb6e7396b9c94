/*
 * Holds one forward record with plain getters and setters. Nothing here checks that targetType
 * agrees with which of group or noteBook is set, so callers keep those in step themselves.
 */
package com.elnoren.mobile.group;

import com.elnoren.mobile.note.NoteBook;

/**
 * 一条转发记录：转发目标的类型（1 小组，2 笔记本）、目标 id 和目标的 JSON。
 */
public class ForwardHistory {

    private String id;
    private int targetType;
    /**
     * The target kept as raw JSON text, beside the parsed group or noteBook fields.
     */
    private String json;
    private long time;
    private Group group;
    private NoteBook noteBook;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public NoteBook getNoteBook() {
        return noteBook;
    }

    public void setNoteBook(NoteBook noteBook) {
        this.noteBook = noteBook;
    }
}
