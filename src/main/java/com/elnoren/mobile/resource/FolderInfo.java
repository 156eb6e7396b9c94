package com.elnoren.mobile.resource;

/**
 * A folder's own data, kept as JSON in the content of its Resource: name, its own cfid, the
 * creator's uid, a logo path and the share type (0 shared, 2 private).
 */
public class FolderInfo {
    private String folderName;
    private long cfid;
    private String uid;
    private String logopath;
    private int shareType;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLogopath() {
        return logopath;
    }

    public int getShareType() {
        return shareType;
    }
}
