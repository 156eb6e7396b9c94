/*
 * Read-only uid and note count; NoteCountCallback copies the count into each matching friend.
 */
package com.elnoren.mobile.contacts;

/** 一个好友的笔记数。 */
public class FriendNoteInfo {
    private String uid;
    private int noteCount;

    public String getUid() { return uid; }
    public int getNoteCount() { return noteCount; }
}
