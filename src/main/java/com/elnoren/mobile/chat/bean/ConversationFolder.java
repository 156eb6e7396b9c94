package com.elnoren.mobile.chat.bean;

/** A folder of conversations as the conversation list's adapter reports it. */
public class ConversationFolder {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
