/*
 * Sends one ByteBuffer across a Parcel by copying its bytes out with a length prefix. On the
 * receiving side it rebuilds them into a direct buffer in native byte order, positioned at 0. A
 * null buffer is sent as zero bytes. Errors on either side are only logged, and the receiving side
 * then has a null value.
 */
package com.valdanor.almighty.ai.model.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import lib.shared.core.log.Logger;
import lib.shared.engine.common.util.ByteBufferUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IPCByteBuffer implements Parcelable {

    private static final String TAG = "Almighty.IPCByteBuffer";

    private ByteBuffer value;

    public IPCByteBuffer(ByteBuffer value) {
        this.value = value;
    }

    public ByteBuffer value() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // A null value is written as an empty array, so the reader gets a zero-length buffer
            // rather than null.
            byte[] bytes = new byte[0];
            if (value != null) {
                bytes = ByteBufferUtils.toByteArray(value);
            }
            // The prefix lets the reader size the array first; readByteArray then checks it
            // against the length that writeByteArray stores itself.
            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);

        } catch (Exception e) {
            Logger.logException(TAG, "writeToParcel", e);
        }
    }

    public static final Creator<IPCByteBuffer> CREATOR = new Creator<IPCByteBuffer>() {
        @Override
        public IPCByteBuffer createFromParcel(Parcel in) {
            return new IPCByteBuffer(in);
        }

        @Override
        public IPCByteBuffer[] newArray(int size) {
            return new IPCByteBuffer[size];
        }
    };

    protected IPCByteBuffer(Parcel in) {
        try {
            int length = in.readInt();
            // Bounding by the bytes left stops a corrupt prefix from forcing a huge allocation;
            // for example, a length of 4096 with 100 bytes available is rejected.
            if (length < 0 || length > in.dataAvail()) {
                throw new IllegalArgumentException("invalid buffer length: " + length);
            }
            byte[] bytes = new byte[length];
            in.readByteArray(bytes);
            // Copy into a direct buffer in native byte order
            value = ByteBuffer.allocateDirect(bytes.length);
            value.order(ByteOrder.nativeOrder());
            // put leaves the position at the end; flip sets it back to 0 so readers see the bytes.
            value.put(bytes);
            value.flip();
        } catch (Exception e) {
            Logger.logException(TAG, "construction", e);
        }
    }
}
