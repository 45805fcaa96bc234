/*
 * Parcelable pair of a name and a Bundle, used to carry a message across a process boundary.
 */
package com.valdanor.pinduoduo.basekit.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable {

    public String name;

    public Bundle data;

    public Event() {
    }
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {

        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // The name is written before the Bundle, and the Parcel constructor must read them back in
        // this same order.
        dest.writeBundle(data);
    }

    public Event(Parcel source) {
        name = source.readString();
        // Passing this class's loader lets the Bundle rebuild Parcelable values whose classes that
        // loader can load.
        data = source.readBundle(Event.class.getClassLoader());
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Event{" +
                "name='" + name + '\'' +
                ", data=" + data +
                '}';
    }
}
