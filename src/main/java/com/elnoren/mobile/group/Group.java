/*
 * Models a group or a group folder, filled by Gson and passed between screens as a Parcelable.
 * Folders nest through list, and parent links a child back to its folder in memory only.
 * Group(Parcel) rebuilds those links after reading the children. writeToParcel and Group(Parcel)
 * must keep the same field order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组（或小组文件夹，isFolder 为 1）。列表接口和小组信息接口的 JSON 直接解析成它；
 * 文件夹的成员在 list 中，parent 只在内存中指向所在的文件夹（根节点 isFolder 为 -65409）。
 */
public class Group implements Parcelable {

    private String id;
    private String bbsid;
    private String name;
    private GroupImage logo_img;
    private ArrayList<String> photoList;
    private int mem_count;
    private int topic_Count;
    private int showPic;
    private long lastUpdateTime;
    private GroupAuth groupAuth;
    private int isFolder;
    /**
     * Gson can still set sort to null from a JSON null; getSort maps that to 0.
     */
    private Integer sort = 0;
    private ArrayList<Group> list;
    private int check;
    /** 本地已读到的更新时间（来自 GroupMessageTipDao），不来自服务器。 */
    private transient long readTime;
    /**
     * transient keeps Gson from following the child-to-folder loop. It is not written to the
     * Parcel; Group(Parcel) restores it for children only.
     */
    private transient Group parent;

    public Group() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBbsid() {
        return bbsid;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GroupImage getLogo_img() {
        return logo_img;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this group; null when the JSON
     * had none.
     */
    public List<String> getPhotoList() {
        return photoList;
    }

    public int getMem_count() {
        return mem_count;
    }

    public int getTopic_Count() {
        return topic_Count;
    }

    public int getShowPic() {
        return showPic;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public GroupAuth getGroupAuth() {
        return groupAuth;
    }

    public void setGroupAuth(GroupAuth groupAuth) {
        this.groupAuth = groupAuth;
    }

    public int getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    public Integer getSort() {
        return sort == null ? Integer.valueOf(0) : sort;
    }

    /**
     * Returns the live child list of a folder, or null when there is none.
     */
    public List<Group> getList() {
        return list;
    }

    public void setList(ArrayList<Group> list) {
        this.list = list;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public Group getParent() {
        return parent;
    }

    public void setParent(Group parent) {
        this.parent = parent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bbsid);
        dest.writeString(name);
        dest.writeParcelable(logo_img, flags);
        dest.writeStringList(photoList);
        dest.writeInt(mem_count);
        dest.writeInt(topic_Count);
        dest.writeInt(showPic);
        dest.writeLong(lastUpdateTime);
        dest.writeParcelable(groupAuth, flags);
        dest.writeInt(isFolder);
        // Uses getSort rather than sort, because writeInt takes an int and unboxing a null sort
        // would throw.
        dest.writeInt(getSort());
        // Writes each child through its own writeToParcel, so a whole folder tree is written
        // recursively; a null list is written as null.
        dest.writeTypedList(list);
        dest.writeInt(check);
        dest.writeLong(readTime);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any change must be made on both
     * sides.
     */
    protected Group(Parcel in) {
        id = in.readString();
        bbsid = in.readString();
        name = in.readString();
        logo_img = in.readParcelable(GroupImage.class.getClassLoader());
        photoList = in.createStringArrayList();
        mem_count = in.readInt();
        topic_Count = in.readInt();
        showPic = in.readInt();
        lastUpdateTime = in.readLong();
        groupAuth = in.readParcelable(GroupAuth.class.getClassLoader());
        isFolder = in.readInt();
        sort = in.readInt();
        // Rebuilds subfolders recursively through CREATOR; the result is null when a null list was
        // written.
        list = in.createTypedArrayList(CREATOR);
        check = in.readInt();
        readTime = in.readLong();
        // Children point back to this folder, because parent is not in the Parcel. The top group
        // read here keeps a null parent.
        if (list != null) {
            for (Group g : list) {
                g.parent = this;
            }
        }
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
