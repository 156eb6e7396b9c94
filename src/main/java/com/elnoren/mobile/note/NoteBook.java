/*
 * Holds one note folder and its sync state, as NoteBookDao reads and writes it in the notebook
 * table and as it is parceled between Android components. writeToParcel and the Parcel constructor
 * must use the same field order. equals and hashCode use cid alone, so two copies of one stored
 * folder compare equal even when their other fields differ.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 笔记文件夹. editStatus: 0 已提交, 1 待提交的新建或修改, 2 待提交的删除, 4 已删除.
 * openedState: 0 个人, 1 公共, 2 共享 (friendsGroupIds "a,b,").
 */
public class NoteBook implements Parcelable {

    /**
     * Folder id. NoteBookDao.save fills it with a random UUID when it is null, and equality
     * depends on it.
     */
    private String cid;
    /**
     * Parent folder id. NoteBookDao queries treat a null or empty value as a root folder.
     */
    private String pcid;
    private String name;
    private int openedState;
    private String friendsGroupIds;
    private int editStatus;
    private int level;
    private int top;
    /**
     * Sort key among siblings. NoteOrderManager.sort and every NoteBookDao query put smaller
     * values first.
     */
    private double order;

    public NoteBook() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go in at
     * the same place in both methods.
     */
    protected NoteBook(Parcel in) {
        cid = in.readString();
        pcid = in.readString();
        name = in.readString();
        openedState = in.readInt();
        friendsGroupIds = in.readString();
        editStatus = in.readInt();
        level = in.readInt();
        top = in.readInt();
        order = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(pcid);
        dest.writeString(name);
        dest.writeInt(openedState);
        dest.writeString(friendsGroupIds);
        dest.writeInt(editStatus);
        dest.writeInt(level);
        dest.writeInt(top);
        dest.writeDouble(order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteBook> CREATOR = new Creator<NoteBook>() {
        @Override
        public NoteBook createFromParcel(Parcel in) {
            return new NoteBook(in);
        }

        @Override
        public NoteBook[] newArray(int size) {
            return new NoteBook[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // A folder whose cid is null equals nothing. Because of this, selectedNoteBooks.contains
        // in the batch editor finds only folders that have a cid.
        return o instanceof NoteBook && cid != null && TextUtils.equals(cid, ((NoteBook) o).cid);
    }

    @Override
    public int hashCode() {
        // Uses the same cid as equals, so equal folders hash alike. Every folder without a cid
        // hashes to 0.
        return cid == null ? 0 : cid.hashCode();
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPcid() {
        return pcid;
    }

    public void setPcid(String pcid) {
        this.pcid = pcid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOpenedState() {
        return openedState;
    }

    public void setOpenedState(int openedState) {
        this.openedState = openedState;
    }

    public String getFriendsGroupIds() {
        return friendsGroupIds;
    }

    public void setFriendsGroupIds(String friendsGroupIds) {
        this.friendsGroupIds = friendsGroupIds;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public double getOrder() {
        return order;
    }

    public void setOrder(double order) {
        this.order = order;
    }
}
