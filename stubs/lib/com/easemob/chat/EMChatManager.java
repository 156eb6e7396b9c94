// Stands in for the Easemob chat SDK's EMChatManager (com.easemob.chat): conversations kept in
// memory; a sent message is delivered to its target conversation and every registered listener is
// told of it as EventNewMessage.
package com.easemob.chat;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    /** The conversation with the user or group id, created empty when there is none. */
    public synchronized EMConversation getConversation(String id) {
        EMConversation c = conversations.get(id);
        if (c == null) {
            c = new EMConversation(id, EMGroupManager.getInstance().getGroup(id) != null);
            conversations.put(id, c);
        }
        return c;
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversations);
    }

    public synchronized void clearConversations() {
        conversations.clear();
    }

    public void sendMessage(EMMessage message) {
        List<EMEventListener> targets;
        synchronized (this) {
            getConversation(message.getTo()).messages.add(message);
            targets = new ArrayList<EMEventListener>(listeners);
        }
        for (EMEventListener l : targets) {
            l.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
        }
    }
}
