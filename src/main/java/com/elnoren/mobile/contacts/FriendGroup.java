/*
 * Parcelable holder for one friend group, whose members are kept as FriendId entries. The member
 * list goes into the parcel as one Serializable object, which is why FriendId is Serializable; the
 * other fields are written one by one and read back in the same order.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** 好友分组：id、创建者 uid（数字串）、名字、人数和成员。 */
public class FriendGroup implements Parcelable {
    private String id;
    private String uid;
    private String name;
    private int cnt;
    /**
     * Starts empty, but can still become null, for instance after reading a parcel that carried a
     * null list; getUsers covers that case.
     */
    private ArrayList<FriendId> users = new ArrayList<FriendId>();

    public FriendGroup() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCnt() { return cnt; }
    public void setCnt(int cnt) { this.cnt = cnt; }

    public List<FriendId> getUsers() {
        // The fallback list is new on each call and is not stored, so items added to it are lost.
        // When users is set, the live list is returned, and changes to it change the group.
        return users == null ? new ArrayList<FriendId>() : users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeInt(cnt);
        dest.writeSerializable(users);
    }

    public static final Creator<FriendGroup> CREATOR = new Creator<FriendGroup>() {
        @SuppressWarnings("unchecked")
        @Override
        public FriendGroup createFromParcel(Parcel in) {
            FriendGroup g = new FriendGroup();
            g.id = in.readString();
            g.uid = in.readString();
            g.name = in.readString();
            g.cnt = in.readInt();
            g.users = (ArrayList<FriendId>) in.readSerializable();
            return g;
        }

        @Override
        public FriendGroup[] newArray(int size) {
            return new FriendGroup[size];
        }
    };
}
