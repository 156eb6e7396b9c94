package com.elnoren.mobile.common;

/**
 * Keys and values of the contacts pages. FriendListFragment's list types (KEY_LIST_TYPE/TYPE_*)
 * and GroupMemberListFragment's modes (MODE_KEY/MODE_*) are one key with the same values, since the
 * first hands its arguments on to the second. 0 is the plain "manage friends" list.
 */
public class ContactsConstants {
    public static final String KEY_LIST_TYPE = "listType";
    public static final String MODE_KEY = KEY_LIST_TYPE;
    public static final int TYPE_SUBSCRIPTION = 1;
    public static final int TYPE_FRIEND_NOTE = 2;
    public static final int TYPE_SELECT_GROUP = 3;
    public static final int TYPE_PLAIN = 4;
    public static final int TYPE_FORWARD = 5;
    public static final int TYPE_START_CHAT = 6;
    public static final int TYPE_CREATE_CHAT = 7;
    public static final int TYPE_SELECT_ONLY = 8;
    public static final int MODE_SUBSCRIBE = TYPE_SUBSCRIPTION;
    public static final int MODE_NOTE = TYPE_FRIEND_NOTE;
    public static final int MODE_SELECT_DEPT = TYPE_SELECT_GROUP;
    public static final int MODE_READONLY = TYPE_PLAIN;
    public static final int MODE_FORWARD = TYPE_FORWARD;
    public static final int MODE_CHAT = TYPE_START_CHAT;
    public static final int MODE_CREATE_CHAT = TYPE_CREATE_CHAT;
    public static final int MODE_MULTI_SELECT = TYPE_SELECT_ONLY;

    /** Where a contacts search was started from. */
    public static final String EXTRA_SOURCE_TYPE = "sourceType";
    public static final int FROM_SELECT_CHAT_MEMBERS = 1;
    public static final int FROM_SELECT_GROUP_MEMBERS = 2;
    public static final int FROM_SELECT_NOTICE_RECEIVERS = 3;
    public static final int FROM_SELECT_SHARE_TARGETS = 4;
    public static final int FROM_SELECT_FORWARD_TARGETS = 5;
    public static final int FROM_SELECT_INVITEES = 6;
    public static final int FROM_SELECT_MANAGERS = 7;
    public static final int FROM_SELECT_CONTACTS = 8;

    /** What a conversation picker was opened for, and the source of a new note folder. */
    public static final String KEY_FROM = "from";
    public static final String KEY_SUB_FROM = "subFrom";
    public static final int FROM_FORWARD = 11;
    public static final int FROM_SELECT_GROUP = 12;
    public static final int FROM_CREATE_CHAT = 13;
    public static final String KEY_SOURCE = "source";
    public static final int SOURCE_WAIT_COMMIT = 1;
}
