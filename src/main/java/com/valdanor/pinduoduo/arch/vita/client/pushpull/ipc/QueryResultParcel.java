/*
 * Carries a component query result between processes: the latest remote components, an integer
 * result code and a string list named abandonList. The wire order is components, resultCode,
 * abandonList, and writeToParcel and the parcel constructor must agree on it. On the receiving
 * side getQueryResp builds a QueryResp once from the two list fields.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.client.QueryResp;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryResultParcel implements Parcelable {
    @NonNull
    public List<RemoteComponentInfo> components = new ArrayList<>();

    /**
     * Defaults to -2 until the sender assigns a code. It is not part of the rebuilt QueryResp.
     */
    public int resultCode = -2;

    @NonNull
    public List<String> abandonList = new ArrayList<>();
    @Nullable
    private QueryResp queryResp;

    public QueryResultParcel() {
    }

    @NonNull
    public QueryResp getQueryResp() {
        if (queryResp == null) {
            queryResp = new QueryResp();
            queryResp.setLatestComponents(components);
            queryResp.setAbandonList(abandonList);
        }
        return queryResp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(components);
        dest.writeInt(resultCode);
        dest.writeStringList(abandonList);
    }

    public QueryResultParcel(QueryResp queryResp) {
        this.queryResp = queryResp;
        this.components = queryResp.getLatestComponents();
        this.abandonList = queryResp.getAbandonList();
    }

    /**
     * Fields are read in the same order writeToParcel wrote them; reordering either side shifts
     * every later value.
     */
    public QueryResultParcel(Parcel in) {
        components = in.createTypedArrayList(RemoteComponentInfo.CREATOR);
        resultCode = in.readInt();
        abandonList = in.createStringArrayList();
    }

    public static final Creator<QueryResultParcel> CREATOR = new Creator<QueryResultParcel>() {
        @Override
        public QueryResultParcel createFromParcel(Parcel in) {
            return new QueryResultParcel(in);
        }

        @Override
        public QueryResultParcel[] newArray(int size) {
            return new QueryResultParcel[size];
        }
    };
}
