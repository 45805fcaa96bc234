/*
 * Carries an event as three strings (action, listener id and data) that can travel through an
 * Android Parcel. CREATOR rebuilds the event by reading the strings back in the same order that
 * writeToParcel wrote them.
 */
package com.valdanor.almighty.eventbus.event;

import android.os.Parcel;
import android.os.Parcelable;

public class AlmightyEvent implements Parcelable {

    /**
     * 事件的 action
     */
    public String action;

    /**
     * 监听者 id
     */
    public String listenerId;

    /**
     * 事件携带的数据
     */
    public String data;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * would swap the values on the receiving end.
     */
    public AlmightyEvent(Parcel in) {
        action = in.readString();
        listenerId = in.readString();
        data = in.readString();
    }

    public static final Creator<AlmightyEvent> CREATOR = new Creator<AlmightyEvent>() {
        @Override
        public AlmightyEvent createFromParcel(Parcel in) {
            return new AlmightyEvent(in);
        }

        @Override
        public AlmightyEvent[] newArray(int size) {
            return new AlmightyEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(listenerId);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        return "AlmightyEvent{" +
                "action='" + action + '\'' +
                ", listenerId='" + listenerId + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
