package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a ResControl back from a Parcel, in the order writeToParcel wrote it. */
class ResControlCreator implements Parcelable.Creator<ResControl> {
    @Override
    public ResControl createFromParcel(Parcel source) {
        return new ResControl(source);
    }

    @Override
    public ResControl[] newArray(int size) {
        return new ResControl[size];
    }
}
