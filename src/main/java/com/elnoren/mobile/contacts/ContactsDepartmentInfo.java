/*
 * Plain Parcelable holder for one group header row: id, creator id, name, whether it may be
 * deleted, and member count. writeToParcel and CREATOR must keep the same field order, because a
 * Parcel is read back by position.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/** 好友分组在列表中的显示信息（特别关注的头部也用它）。 */
public class ContactsDepartmentInfo implements Parcelable {
    private String id;
    private int creatorid;
    private String name;
    private boolean canDel;
    private int usercount;

    /**
     * Fields start at null, 0 and false until they are set or read from a parcel.
     */
    public ContactsDepartmentInfo() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getCreatorid() { return creatorid; }
    public void setCreatorid(int creatorid) { this.creatorid = creatorid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isCanDel() { return canDel; }
    public void setCanDel(boolean canDel) { this.canDel = canDel; }
    public int getUsercount() { return usercount; }
    public void setUsercount(int usercount) { this.usercount = usercount; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(creatorid);
        dest.writeString(name);
        // The boolean is written as int 1 or 0, and CREATOR treats any value other than 1 as
        // false.
        dest.writeInt(canDel ? 1 : 0);
        dest.writeInt(usercount);
    }

    public static final Creator<ContactsDepartmentInfo> CREATOR = new Creator<ContactsDepartmentInfo>() {
        @Override
        public ContactsDepartmentInfo createFromParcel(Parcel in) {
            ContactsDepartmentInfo d = new ContactsDepartmentInfo();
            d.id = in.readString();
            d.creatorid = in.readInt();
            d.name = in.readString();
            d.canDel = in.readInt() == 1;
            d.usercount = in.readInt();
            return d;
        }

        @Override
        public ContactsDepartmentInfo[] newArray(int size) {
            return new ContactsDepartmentInfo[size];
        }
    };
}
