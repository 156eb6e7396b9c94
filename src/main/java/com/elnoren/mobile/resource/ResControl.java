/*
 * Parcelable value object holding nine resource-access settings, with getters, setters, and
 * equality and hashing based on field values. Parcel values are read back by position, so
 * writeToParcel and the Parcel constructor must list the fields in the same order. Adding a field
 * means updating both of them, plus equals and hashCode, or parcelled copies and comparisons will
 * disagree.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class ResControl implements Parcelable {
    private String accountKey;
    private int available;
    private String cataName;
    private String cataid;
    private int loginId;
    private String loginUrl;
    private int needLogin;
    private String otherConfig;
    private String usable;

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public void setOtherConfig(String otherConfig) {
        this.otherConfig = otherConfig;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public int getAvailable() {
        return available;
    }

    public String getCataName() {
        return cataName;
    }

    public String getCataid() {
        return cataid;
    }

    public int getLoginId() {
        return loginId;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public String getOtherConfig() {
        return otherConfig;
    }

    public String getUsable() {
        return usable;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the read order in ResControl(Parcel). Strings may be null, since
        // writeString and readString carry null through.
        dest.writeString(this.accountKey);
        dest.writeInt(this.available);
        dest.writeString(this.cataName);
        dest.writeString(this.cataid);
        dest.writeInt(this.loginId);
        dest.writeString(this.loginUrl);
        dest.writeInt(this.needLogin);
        dest.writeString(this.otherConfig);
        dest.writeString(this.usable);
    }

    public ResControl() {
    }

    /**
     * Rebuilds an instance from a Parcel, reading the fields in the same order writeToParcel wrote
     * them.
     */
    protected ResControl(Parcel in) {
        this.accountKey = in.readString();
        this.available = in.readInt();
        this.cataName = in.readString();
        this.cataid = in.readString();
        this.loginId = in.readInt();
        this.loginUrl = in.readString();
        this.needLogin = in.readInt();
        this.otherConfig = in.readString();
        this.usable = in.readString();
    }

    /**
     * Parcelable requires a public static field with exactly this name.
     */
    public static final Parcelable.Creator<ResControl> CREATOR = new ResControlCreator();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a plain ResControl, even when
        // every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        ResControl that = (ResControl) o;

        if (available != that.available) return false;
        if (loginId != that.loginId) return false;
        if (needLogin != that.needLogin) return false;
        // Two null strings count as equal; a null and a non-null string do not.
        if (accountKey != null ? !accountKey.equals(that.accountKey) : that.accountKey != null)
            return false;
        if (cataName != null ? !cataName.equals(that.cataName) : that.cataName != null)
            return false;
        if (cataid != null ? !cataid.equals(that.cataid) : that.cataid != null) return false;
        if (loginUrl != null ? !loginUrl.equals(that.loginUrl) : that.loginUrl != null)
            return false;
        if (otherConfig != null ? !otherConfig.equals(that.otherConfig) : that.otherConfig != null)
            return false;
        return usable != null ? usable.equals(that.usable) : that.usable == null;

    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal objects get equal hashes. A null string
        // adds 0 and an int field adds its value; each step multiplies by 31, and int overflow
        // wraps.
        int result = accountKey != null ? accountKey.hashCode() : 0;
        result = 31 * result + available;
        result = 31 * result + (cataName != null ? cataName.hashCode() : 0);
        result = 31 * result + (cataid != null ? cataid.hashCode() : 0);
        result = 31 * result + loginId;
        result = 31 * result + (loginUrl != null ? loginUrl.hashCode() : 0);
        result = 31 * result + needLogin;
        result = 31 * result + (otherConfig != null ? otherConfig.hashCode() : 0);
        result = 31 * result + (usable != null ? usable.hashCode() : 0);
        return result;
    }
}
