package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * One item of the group topic feed ("dynamic"): a topic and where it happened.
 */
public class DynamicDataInfo implements Serializable {
    private String id;
    private int type;
    private Topic topic;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public Topic getTopic() {
        return topic;
    }
}
