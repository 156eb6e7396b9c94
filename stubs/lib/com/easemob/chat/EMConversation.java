// Stands in for the Easemob chat SDK's EMConversation (com.easemob.chat): the messages exchanged
// with one user or one group, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final boolean group;
    final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public int getMsgCount() {
        return messages.size();
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
