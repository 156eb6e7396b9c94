package com.elnoren.mobile.user;

import java.io.Serializable;

/** The logged-in (or a looked-up) user, as the login answer gives it. */
public class UserInfo implements Serializable {

    private String id;
    private String uid;
    private String puid;
    private String tid;
    private String name;
    private String password;
    private String unitId;
    private String unitName;
    private int accountType;
    private String jsonString;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    /** The user id; the login answer gives it as "uid" and as "id". */
    public String getUid() { return uid != null ? uid : id; }
    public void setUid(String uid) { this.uid = uid; }
    public String getPuid() { return puid; }
    public void setPuid(String puid) { this.puid = puid; }
    public String getTid() { return tid; }
    public void setTid(String tid) { this.tid = tid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getUnitId() { return unitId; }
    public void setUnitId(String unitId) { this.unitId = unitId; }
    public String getUnitName() { return unitName; }
    public void setUnitName(String unitName) { this.unitName = unitName; }
    public int getAccountType() { return accountType; }
    public void setAccountType(int accountType) { this.accountType = accountType; }
    /** The user as the server sent it. */
    public String getJsonString() { return jsonString; }
    public void setJsonString(String jsonString) { this.jsonString = jsonString; }
}
