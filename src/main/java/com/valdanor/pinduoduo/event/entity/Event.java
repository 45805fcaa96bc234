/*
 * Holds one event as a Parcelable: two flags plus an event-data map and an extra-data map of
 * strings. Instances are built either from maps passed in directly or by CREATOR from a parcel,
 * whose read order mirrors writeToParcel. toString prints the flags and five fixed keys of the
 * event data, and leaves extraData out.
 */
package com.valdanor.pinduoduo.event.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Event implements Parcelable {
  public boolean secure;

  public boolean fromNative;

  /**
   * The map constructor replaces this instance with the caller's map. Only the parcel constructor
   * keeps it and fills it in place.
   */
  public Map<String, String> eventData = new HashMap<>(32);

  public Map<String, String> extraData = new HashMap<>();

  public Event(Map<String, String> eventData, boolean secure, boolean fromNative, Map<String, String> extraData) {
    this.eventData = eventData;
    this.secure = secure;
    this.fromNative = fromNative;
    this.extraData = extraData;
  }

  public final String formatEventData(Map<String, String> eventData) {
    if (eventData == null) {
      return null;
    }
    // A missing key concatenates as "null", so a map holding only op=click gives {op=click,
    // log_id=null, page_sn=null, page_el_sn=null, sub_op=null}.
    String data =
        "op=" + eventData.get("op") + ", log_id=" + eventData.get("log_id") + ", page_sn=" + eventData.get("page_sn")
            + ", page_el_sn=" + eventData.get("page_el_sn") + ", sub_op=" + eventData.get("sub_op");
    return "{" + data + "}";
  }

  @Override
  public String toString() {
    return "Event{" + "secure=" + secure + ", fromNative=" + fromNative + ", eventData="
        + formatEventData(eventData) + "}";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // Each boolean goes out as one byte, and the order of these four writes must match the reads
    // in Event(Parcel).
    parcel.writeByte((byte) (this.secure ? 1 : 0));
    parcel.writeByte((byte) (this.fromNative ? 1 : 0));
    parcel.writeMap(eventData);
    parcel.writeMap(extraData);
  }

  public Event(Parcel in) {
    this.extraData = new HashMap<>();
    this.secure = in.readByte() != 0;
    this.fromNative = in.readByte() != 0;
    in.readMap(eventData, String.class.getClassLoader());
    in.readMap(extraData, String.class.getClassLoader());
  }

  public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
    @Override
    public Event createFromParcel(Parcel in) {
      return new Event(in);
    }

    @Override
    public Event[] newArray(int size) {
      return new Event[size];
    }
  };

  public Map<String, String> getEventData() {
    return this.eventData;
  }

  public boolean isSecure() {
    return this.secure;
  }
}
