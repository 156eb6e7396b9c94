/*
 * Holds one topic as read from JSON. Only flower_count and living can be changed afterward.
 * Attachments arrive as Attachment objects inside the topic, and the topic as a whole is
 * Serializable for passing between screens.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;
import java.util.List;

/**
 * A group topic (post) as the server sends it.
 */
public class Topic implements Serializable {
    private String id;
    private String groupId;
    private String bbsid;
    private String groupName;
    private String creator_id;
    private String creater_name;
    private String title;
    private String content;
    private long create_time;
    private int reply_count;
    private int flower_count;
    /**
     * imgs and attachment stay null when the JSON leaves them out.
     */
    private List<String> imgs;
    private List<Attachment> attachment;
    /** Set on the client from the live-status query. */
    private transient boolean living;

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getBbsid() {
        return bbsid;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public String getCreater_name() {
        return creater_name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getReply_count() {
        return reply_count;
    }

    public int getFlower_count() {
        return flower_count;
    }

    /**
     * The only setter for a server field, so the count can be updated locally.
     */
    public void setFlower_count(int flower_count) {
        this.flower_count = flower_count;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public boolean isLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }
}
