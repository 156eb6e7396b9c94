/*
 * Holds one friend or contact row as plain fields with accessors, and carries it between Android
 * components as a Parcelable. writeToParcel and CREATOR must handle the same fields in the same
 * order, because a Parcel is read back strictly by position. showDesc and userFlowerData are
 * transient and are not written to the parcel, so a copy rebuilt from a parcel has them null.
 * getShowName supplies the label for a row whose name is missing.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.resource.flower.UserFlowerData;

/**
 * 好友（通讯录人员）信息。cata 16 是好友行，小于 1 是只有 uid 的占位。
 */
public class ContactPersonInfo implements Parcelable {
    private String uid;
    private String puid;
    private String name;
    private String pic;
    private String fullpinyin;
    private String simplepinyin;
    private String phone;
    private String email;
    private String rights;
    /**
     * A value of 1 marks a pinned contact, which ContactComparator sorts ahead of the others.
     */
    private int topsign;
    private long attentionTime;
    private long insertTime;
    /**
     * ContactSyncHelper stores fetched profiles with cata 1, while cached friends are read back
     * with cata 16, so this value decides which stored rows a query returns.
     */
    private int cata;
    private int type;
    /**
     * Holds the note count, which NoteCountCallback resets to 0 and then fills from the server
     * answer.
     */
    private int resCount;
    /**
     * Being transient keeps this field out of Java serialization and, under Gson's default rules,
     * out of JSON mapping; it is also left out of the parcel.
     */
    private transient String showDesc;
    private transient UserFlowerData userFlowerData;

    public ContactPersonInfo() {
    }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getPuid() { return puid; }
    public void setPuid(String puid) { this.puid = puid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getFullpinyin() { return fullpinyin; }
    public void setFullpinyin(String fullpinyin) { this.fullpinyin = fullpinyin; }
    public String getSimplepinyin() { return simplepinyin; }
    public void setSimplepinyin(String simplepinyin) { this.simplepinyin = simplepinyin; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getRights() { return rights; }
    public void setRights(String rights) { this.rights = rights; }
    public int getTopsign() { return topsign; }
    public void setTopsign(int topsign) { this.topsign = topsign; }
    public long getAttentionTime() { return attentionTime; }
    public void setAttentionTime(long attentionTime) { this.attentionTime = attentionTime; }
    public long getInsertTime() { return insertTime; }
    public void setInsertTime(long insertTime) { this.insertTime = insertTime; }
    public int getCata() { return cata; }
    public void setCata(int cata) { this.cata = cata; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getResCount() { return resCount; }
    public void setResCount(int resCount) { this.resCount = resCount; }
    public String getShowDesc() { return showDesc; }
    public void setShowDesc(String showDesc) { this.showDesc = showDesc; }
    public UserFlowerData getUserFlowerData() { return userFlowerData; }
    public void setUserFlowerData(UserFlowerData userFlowerData) { this.userFlowerData = userFlowerData; }

    /** 显示的名字：名字为空时用 uid。 */
    public String getShowName() {
        // An empty name counts the same as null here, so such a row shows its uid, which may
        // itself be null.
        return name == null || name.length() == 0 ? uid : name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format; CREATOR reads in exactly the same order, so a new
        // field must be added at the same position in both.
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(fullpinyin);
        dest.writeString(simplepinyin);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(rights);
        dest.writeInt(topsign);
        dest.writeLong(attentionTime);
        dest.writeLong(insertTime);
        dest.writeInt(cata);
        dest.writeInt(type);
        dest.writeInt(resCount);
    }

    public static final Creator<ContactPersonInfo> CREATOR = new Creator<ContactPersonInfo>() {
        @Override
        public ContactPersonInfo createFromParcel(Parcel in) {
            // Fields are assigned directly rather than through setters, and the transient fields
            // stay unset, matching what writeToParcel writes.
            ContactPersonInfo p = new ContactPersonInfo();
            p.uid = in.readString();
            p.puid = in.readString();
            p.name = in.readString();
            p.pic = in.readString();
            p.fullpinyin = in.readString();
            p.simplepinyin = in.readString();
            p.phone = in.readString();
            p.email = in.readString();
            p.rights = in.readString();
            p.topsign = in.readInt();
            p.attentionTime = in.readLong();
            p.insertTime = in.readLong();
            p.cata = in.readInt();
            p.type = in.readInt();
            p.resCount = in.readInt();
            return p;
        }

        @Override
        public ContactPersonInfo[] newArray(int size) {
            return new ContactPersonInfo[size];
        }
    };
}
