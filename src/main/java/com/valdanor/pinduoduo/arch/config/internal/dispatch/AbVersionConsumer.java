/*
 * Carries an AB version pair across the broadcast and hands it to every long-pair listener. Unlike
 * the BaseConsumer subclasses, it calls listeners directly inside accept, on whatever thread runs
 * the receiver.
 */
package com.valdanor.pinduoduo.arch.config.internal.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdanor.pinduoduo.arch.config.internal.IrisContextHolder;

import remoteconfig.LongPairListener;

public class AbVersionConsumer implements EventDispatcher.EventConsumer {
    public static final Parcelable.Creator<AbVersionConsumer> CREATOR = new Parcelable.Creator<AbVersionConsumer>() {
        @Override
        public AbVersionConsumer createFromParcel(Parcel in) {
            return new AbVersionConsumer(in);
        }

        @Override
        public AbVersionConsumer[] newArray(int size) {
            return new AbVersionConsumer[size];
        }
    };
    public long version;
    public long minVersion;

    public AbVersionConsumer(long version, long minVersion) {
        this.version = version;
        this.minVersion = minVersion;
    }

    /**
     * Field order must match writeToParcel: version first, then minVersion, both as longs.
     */
    public AbVersionConsumer(Parcel in) {
        version = in.readLong();
        minVersion = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(version);
        dest.writeLong(minVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void accept(final IrisContextHolder config) {
        if (config == null) {
            return;
        }
        // Each listener receives the same (version, minVersion) pair. A listener that throws ends
        // the loop, since the call is not wrapped here.
        for (final LongPairListener longPairListener : config.getLongPairListeners()) {
            longPairListener.onChanged(version, minVersion);
        }
    }
}
