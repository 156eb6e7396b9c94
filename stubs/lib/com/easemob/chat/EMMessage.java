// Stands in for the Easemob chat SDK's EMMessage (com.easemob.chat): a message with its type,
// body, receiver, chat type and string attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum Type {
        TXT, IMAGE
    }

    public enum ChatType {
        Chat, GroupChat
    }

    private final Type type;
    private MessageBody body;
    private String to;
    private String from;
    private ChatType chatType = ChatType.Chat;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private final long msgTime = System.currentTimeMillis();

    private EMMessage(Type type) {
        this.type = type;
    }

    /**
     * In this stub the sender stays null until setFrom is called, unlike the Easemob SDK, whose
     * createSendMessage fills it with the logged-in user.
     */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public Type getType() {
        return type;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String v = attributes.get(name);
        return v == null ? defaultValue : v;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
