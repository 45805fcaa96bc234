/*
 * Represents one web media item, its URL plus video and selected flags, and carries it across a
 * Parcel.
 */
package com.valdanor.kuaituantuan.web.ant;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class WebMedia implements Parcelable {
    public String url;
    public boolean isVideo;
    public boolean selected;

    public WebMedia() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeToParcel and the Parcel constructor must handle url, isVideo, selected in this same
        // order, or the fields shift.
        parcel.writeString(this.url);
        parcel.writeByte(this.isVideo ? (byte) 1 : 0);
        parcel.writeByte(this.selected ? (byte) 1 : 0);
    }

    public WebMedia(Parcel parcel) {
        this.url = parcel.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        this.isVideo = parcel.readByte() != 0;
        this.selected = parcel.readByte() != 0;
    }

    public static final Parcelable.Creator<WebMedia> CREATOR = new Parcelable.Creator<WebMedia>() {

        @Override
        public WebMedia createFromParcel(Parcel parcel) {
            return new WebMedia(parcel);
        }

        @Override
        public WebMedia[] newArray(int i) {
            return new WebMedia[i];
        }
    };
}
