/*
 * Holds a note's id and read count as serializable fields that subclasses and this package can
 * reach directly.
 */
package com.elnoren.mobile.note;

import java.io.Serializable;

/**
 * 笔记的标识和阅读人数.
 */
public class NoteInfo implements Serializable {

    protected String cid;
    protected int readPersonCount;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getReadPersonCount() {
        return readPersonCount;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }
}
