/*
 * Carries a component query request between processes as a Parcelable. Only the components list
 * crosses the boundary, so fields of QueryRequest other than its components are not carried. The
 * receiver rebuilds a QueryRequest from that list on the first call to getQueryReq and caches it.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.client.UpdateComp;
import com.valdanor.pinduoduo.arch.vita.client.QueryRequest;

import java.util.ArrayList;
import java.util.List;

public class QueryReqParcel implements Parcelable {
    @Nullable
    private QueryRequest queryReq;
    private List<UpdateComp> components = new ArrayList<>();

    /**
     * Used by CREATOR. It reads the single typed list that writeToParcel writes and leaves
     * queryReq null until getQueryReq is called.
     */
    public QueryReqParcel(Parcel in) {
        components = in.createTypedArrayList(UpdateComp.CREATOR);
    }

    public static final Creator<QueryReqParcel> CREATOR = new Creator<QueryReqParcel>() {
        @Override
        public QueryReqParcel createFromParcel(Parcel in) {
            return new QueryReqParcel(in);
        }

        @Override
        public QueryReqParcel[] newArray(int size) {
            return new QueryReqParcel[size];
        }
    };

    public QueryReqParcel(QueryRequest queryReq) {
        this.queryReq = queryReq;
        this.components = queryReq.getComponents();
    }

    @NonNull
    public QueryRequest getQueryReq() {
        // The lazy rebuild happens once, and the new request shares this parcel's components list
        // rather than a copy.
        if (queryReq == null) {
            queryReq = new QueryRequest();
            queryReq.setComponents(components);
        }
        return queryReq;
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
