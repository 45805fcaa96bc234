/*
 * Carries a component-fetch request across a process boundary as a Parcelable. Only the components
 * list is written and read back, so fields of FetchRequest other than its components are not
 * carried. The receiving side rebuilds a FetchRequest from that list lazily in getFetchReq.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.client.UpdateComp;
import com.valdanor.pinduoduo.arch.vita.client.FetchRequest;

import java.util.ArrayList;
import java.util.List;

public class FetchReqParcel implements Parcelable {
    @Nullable
    private FetchRequest fetchReq;
    @NonNull
    private List<UpdateComp> components = new ArrayList<>();

    /**
     * Unmarshalling constructor used by CREATOR. It must read exactly what writeToParcel writes,
     * in the same order, and it leaves fetchReq null.
     */
    public FetchReqParcel(Parcel in) {
        components = in.createTypedArrayList(UpdateComp.CREATOR);
    }

    public static final Creator<FetchReqParcel> CREATOR = new Creator<FetchReqParcel>() {
        @Override
        public FetchReqParcel createFromParcel(Parcel in) {
            return new FetchReqParcel(in);
        }

        @Override
        public FetchReqParcel[] newArray(int size) {
            return new FetchReqParcel[size];
        }
    };

    public FetchReqParcel(FetchRequest fetchReq) {
        this.fetchReq = fetchReq;
        this.components = fetchReq.getComponents();
    }

    @NonNull
    public FetchRequest getFetchReq() {
        // Null only on the receiving side. The request is built once and cached, so later calls
        // return the same instance, which shares this components list.
        if (fetchReq == null) {
            fetchReq = new FetchRequest();
            fetchReq.setComponents(components);
        }
        return fetchReq;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public List<UpdateComp> getComponents() {
        return components;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(components);
    }
}
