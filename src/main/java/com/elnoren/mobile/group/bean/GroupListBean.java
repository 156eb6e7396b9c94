/*
 * Gson target for the group list response; setData lets callers replace the parsed list.
 */
package com.elnoren.mobile.group.bean;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;

/**
 * 小组列表接口的应答：{"result":1, "data":[小组或文件夹...]}。
 */
public class GroupListBean {

    private int result;
    private String errorMsg;
    /**
     * Groups and folders mixed in one list; a folder carries its members in its own list.
     */
    private ArrayList<Group> data;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ArrayList<Group> getData() {
        return data;
    }

    public void setData(ArrayList<Group> data) {
        this.data = data;
    }
}
