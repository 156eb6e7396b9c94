package com.elnoren.fanya.common.model;

import java.io.Serializable;

/**
 * The topic a live activity points at: xzid is the board (bbsid), htid the topic id, sfbt 1 opens
 * that single topic, type 2 marks a task topic.
 */
public class ActiveTopic implements Serializable {
    private String xzid;
    private String htid;
    private int type;
    private int sfbt;

    public String getXzid() {
        return xzid;
    }

    public String getHtid() {
        return htid;
    }

    public int getType() {
        return type;
    }

    public int getSfbt() {
        return sfbt;
    }
}
