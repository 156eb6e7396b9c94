/*
 * Holds one reply to a topic as read from JSON, with no setters. It is Serializable so it can
 * travel in an Intent or Bundle.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A reply to a group topic.
 */
public class Reply implements Serializable {
    private String id;
    private String topicId;
    private String topic_title;
    private String creator_id;
    private String creater_name;
    private String content;
    private long create_time;

    public String getId() {
        return id;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getCreater_name() {
        return creater_name;
    }

    public String getContent() {
        return content;
    }
}
