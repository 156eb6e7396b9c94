// Stands in for the Easemob chat SDK's EMGroupManager (com.easemob.chat): group chats kept in memory.
package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private int nextId = 1;

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** Creates a group chat of the members (the owner included) and its empty conversation. */
    public EMGroup createPrivateGroup(String groupName, String desc, String[] members) {
        EMGroup group;
        synchronized (this) {
            String id = "g" + (nextId++);
            group = new EMGroup(id, groupName, java.util.Arrays.asList(members));
            groups.put(id, group);
        }
        EMChatManager.getInstance().getConversation(group.getGroupId());
        return group;
    }

    public synchronized void clear() {
        groups.clear();
    }
}
