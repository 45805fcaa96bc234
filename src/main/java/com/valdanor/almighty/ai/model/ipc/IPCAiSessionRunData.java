/*
 * Carries a session id and a map of named byte buffers across a Parcel. The id and the map are
 * written and read in the same order, and the map is rebuilt by IPCStringByteBufferMap's own
 * parcel constructor.
 */
package com.valdanor.almighty.ai.model.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import lib.shared.core.log.Logger;

public class IPCAiSessionRunData implements Parcelable {

    private static final String TAG = "Almighty.IPCAiSessionRunData";

    private String sessionId;
    private IPCStringByteBufferMap data;

    public IPCAiSessionRunData(String sessionId, IPCStringByteBufferMap data) {
        this.sessionId = sessionId;
        this.data = data;
    }

    public IPCStringByteBufferMap getData() {
        return data;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, then map) must match the read order in the Parcel constructor, or
        // the fields come back swapped or garbled.
        try {
            dest.writeString(sessionId);
            dest.writeParcelable(data, flags);

        } catch (Throwable e) {
            Logger.logException(TAG, "writeToParcel", e);
        }
    }

    public static final Creator<IPCAiSessionRunData> CREATOR = new Creator<IPCAiSessionRunData>() {
        @Override
        public IPCAiSessionRunData createFromParcel(Parcel in) {
            return new IPCAiSessionRunData(in);
        }

        @Override
        public IPCAiSessionRunData[] newArray(int size) {
            return new IPCAiSessionRunData[size];
        }
    };

    protected IPCAiSessionRunData(Parcel in) {
        try {
            sessionId = in.readString();
            data = in.readParcelable(IPCByteBuffer.class.getClassLoader());
        } catch (Throwable e) {
            Logger.logException(TAG, "IPCAiSessionRunData", e);
        }
    }
}
