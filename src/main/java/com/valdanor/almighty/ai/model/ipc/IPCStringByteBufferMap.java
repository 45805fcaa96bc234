/*
 * Sends a String-to-ByteBuffer map across a Parcel as a size followed by key/IPCByteBuffer pairs.
 * Each buffer goes through IPCByteBuffer, so it arrives as a direct native-order copy. A null map
 * is written as size 0 and read back as a null map, not an empty one. Reading stops at the first
 * bad entry and keeps the entries read before it.
 */
package com.valdanor.almighty.ai.model.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import lib.shared.core.log.Logger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class IPCStringByteBufferMap implements Parcelable {

    private static final String TAG = "Almighty.IPCStringByteBufferMap";

    private Map<String, ByteBuffer> value;

    public IPCStringByteBufferMap(Map<String, ByteBuffer> value) {
        this.value = value;
    }

    public Map<String, ByteBuffer> value() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null map and an empty map both produce size 0, which the reader turns into a null
        // value.
        if (value == null) {
            dest.writeInt(0);
            return;
        }
        try {

            dest.writeInt(value.size());
            for (String key : value.keySet()) {
                ByteBuffer buffer = value.get(key);
                dest.writeString(key);
                // Each buffer is wrapped so IPCByteBuffer handles copying the bytes and the null
                // case.
                dest.writeParcelable(new IPCByteBuffer(buffer), flags);
            }

        } catch (Exception e) {
            Logger.logException(TAG, "writeToParcel", e);
        }
    }

    public static final Creator<IPCStringByteBufferMap> CREATOR = new Creator<IPCStringByteBufferMap>() {
        @Override
        public IPCStringByteBufferMap createFromParcel(Parcel in) {
            return new IPCStringByteBufferMap(in);
        }

        @Override
        public IPCStringByteBufferMap[] newArray(int size) {
            return new IPCStringByteBufferMap[size];
        }
    };

    protected IPCStringByteBufferMap(Parcel in) {
        try {
            int size = in.readInt();
            // Returns before allocating, so value stays null for an empty map.
            if (size == 0) {
                return;
            }
            // Every entry needs at least 4 bytes, which caps size at the remaining bytes divided
            // by 4.
            if (size < 0 || size > in.dataAvail() / 4) {
                throw new IllegalArgumentException("invalid map size: " + size);
            }
            // Doubling the capacity keeps size entries under HashMap's default 0.75 load factor,
            // so filling the map never triggers a rehash.
            value = new HashMap<>(size * 2);
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                // A null key, a missing parcelable or a null buffer ends reading early, and the
                // entries already put are kept.
                if (key == null) {
                    return;
                }

                IPCByteBuffer mappedByteBuffer = in.readParcelable(IPCByteBuffer.class.getClassLoader());
                if (mappedByteBuffer == null) {
                    return;
                }

                ByteBuffer buffer = mappedByteBuffer.value();
                if (buffer == null) {
                    return;
                }

                value.put(key, buffer);
            }
        } catch (Exception e) {
            // Errors are only logged; value may then be null or hold part of the map.
            Logger.logException(TAG, "construction", e);
        }
    }
}
