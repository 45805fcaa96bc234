/*
 * Carries the result of a component fetch back across processes: the latest remote components plus
 * an integer result code. The write and read order is components then resultCode, and both sides
 * must keep it. On the receiving side a FetchResp is rebuilt lazily from the components only.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.client.FetchResp;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;

import java.util.ArrayList;
import java.util.List;

public class FetchResultParcel implements Parcelable {
    @Nullable
    private FetchResp fetchResp;

    @NonNull
    public List<RemoteComponentInfo> components = new ArrayList<>();

    /**
     * Stays -2 unless a sender sets it; the parcel constructor overwrites it with the value read.
     */
    public int resultCode = -2;

    public FetchResultParcel() {
    }

    @NonNull
    public FetchResp getFetchResp() {
        // Built once from components and cached. resultCode is not copied into it, so callers read
        // the code from this parcel.
        if (fetchResp == null) {
            fetchResp = new FetchResp();
            fetchResp.setLatestComponents(components);
        }
        return fetchResp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(components);
        dest.writeInt(resultCode);
    }

    public FetchResultParcel(FetchResp fetchResp) {
        this.fetchResp = fetchResp;
        this.components = fetchResp.getLatestComponents();
    }

    public FetchResultParcel(Parcel in) {
        components = in.createTypedArrayList(RemoteComponentInfo.CREATOR);
        resultCode = in.readInt();
    }

    public static final Creator<FetchResultParcel> CREATOR = new Creator<FetchResultParcel>() {
        @Override
        public FetchResultParcel createFromParcel(Parcel in) {
            return new FetchResultParcel(in);
        }

        @Override
        public FetchResultParcel[] newArray(int size) {
            return new FetchResultParcel[size];
        }
    };
}
