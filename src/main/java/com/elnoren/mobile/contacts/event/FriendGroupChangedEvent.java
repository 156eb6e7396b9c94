package com.elnoren.mobile.contacts.event;

/** 好友分组列表变了（重新拉取或删除分组后发出）。 */
public class FriendGroupChangedEvent {
}
