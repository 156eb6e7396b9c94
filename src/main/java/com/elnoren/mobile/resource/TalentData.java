/*
 * Carries a star room's owner name, puid, tid, picture and subscriber count between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the five fields in
 * one fixed order, and CREATOR rebuilds instances through that constructor. Only the Parcel
 * constructor assigns fields here; the no-argument constructor leaves the strings null and the
 * count zero.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A star room (达人): its owner's name, puid and tid, picture and subscriber count.
 */
public class TalentData implements Parcelable {
    private String name;
    private String puid;
    private String tid;
    private String pic;
    private int subCnt;

    public TalentData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field has to go at the same position
     * in both methods, or later values land in the wrong fields.
     */
    protected TalentData(Parcel in) {
        name = in.readString();
        puid = in.readString();
        tid = in.readString();
        pic = in.readString();
        subCnt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(puid);
        dest.writeString(tid);
        dest.writeString(pic);
        dest.writeInt(subCnt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to recreate TalentData objects from a Parcel.
     */
    public static final Creator<TalentData> CREATOR = new Creator<TalentData>() {
        @Override
        public TalentData createFromParcel(Parcel in) {
            return new TalentData(in);
        }

        @Override
        public TalentData[] newArray(int size) {
            return new TalentData[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPuid() {
        return puid;
    }

    public String getTid() {
        return tid;
    }

    public String getPic() {
        return pic;
    }

    public int getSubCnt() {
        return subCnt;
    }
}
