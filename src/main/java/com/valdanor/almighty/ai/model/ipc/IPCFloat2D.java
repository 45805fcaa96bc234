/*
 * Sends a float[][] across a Parcel as a row count followed by each row with its own length. Rows
 * may differ in length. Unlike the other parcel types here, failures on either side are rethrown
 * rather than only logged.
 */
package com.valdanor.almighty.ai.model.ipc;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import lib.shared.core.log.Logger;

public class IPCFloat2D implements Parcelable {

    private static final String TAG = "Almighty.IPCDyadicFloatArray";

    private float[][] value;

    public IPCFloat2D(float[][] value) {
        this.value = value;
    }

    public float[][] value() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // A null matrix or a null row throws here. The exception is logged and rethrown as
            // IllegalArgumentException.
            dest.writeInt(value.length);
            for (int i = 0; i < value.length; i++) {
                float[] floats = value[i];
                dest.writeInt(floats.length);
                dest.writeFloatArray(floats);
            }

        } catch (Exception e) {
            Logger.logException(TAG, "writeToParcel", e);
            throw new IllegalArgumentException("cannot write matrix", e);
        }
    }

    public static final Creator<IPCFloat2D> CREATOR = new Creator<IPCFloat2D>() {
        @Override
        public IPCFloat2D createFromParcel(Parcel in) {
            return new IPCFloat2D(in);
        }

        @Override
        public IPCFloat2D[] newArray(int size) {
            return new IPCFloat2D[size];
        }
    };

    protected IPCFloat2D(Parcel in) {
        try {
            int outerLength = in.readInt();
            // Every row needs at least a 4-byte length int, so more rows than dataAvail()/4 cannot
            // be present; with 40 bytes left, at most 10 rows are accepted.
            if (outerLength < 0 || outerLength > in.dataAvail() / 4) {
                throw new IllegalArgumentException("invalid array length: " + outerLength);
            }
            value = new float[outerLength][];
            for (int i = 0; i < outerLength; i++) {
                int innerLength = in.readInt();
                // Each float takes 4 bytes, so innerLength is capped by the remaining bytes
                // divided by 4.
                if (innerLength < 0 || innerLength > in.dataAvail() / 4) {
                    throw new IllegalArgumentException("invalid array length: " + innerLength);
                }
                float[] innerValues = new float[innerLength];
                value[i] = innerValues;
                // readFloatArray checks the stored length against innerValues.length, so the
                // prefix and the array must agree.
                in.readFloatArray(innerValues);
            }
        } catch (Exception e) {
            Logger.logException(TAG, "construction", e);
            // Rethrowing ensures a caller never receives a half-filled matrix silently.
            throw new BadParcelableException(e);
        }
    }
}
