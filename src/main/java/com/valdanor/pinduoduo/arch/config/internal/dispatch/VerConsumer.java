/*
 * Broadcasts a version string with its GlobalListener.Type and passes both to every non-null
 * global listener through onVersionChanged. Listeners are called directly inside accept, so they
 * run on the receiver's thread one after another.
 */
package com.valdanor.pinduoduo.arch.config.internal.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdanor.pinduoduo.arch.config.GlobalListener;
import com.valdanor.pinduoduo.arch.config.internal.IrisContextHolder;

public class VerConsumer implements EventDispatcher.EventConsumer {
    public static final Parcelable.Creator<VerConsumer> CREATOR = new Parcelable.Creator<VerConsumer>() {
        @Override
        public VerConsumer createFromParcel(Parcel in) {
            return new VerConsumer(in);
        }

        @Override
        public VerConsumer[] newArray(int size) {
            return new VerConsumer[size];
        }
    };
    public String version;
    @GlobalListener.Type
    public int type;

    public VerConsumer(String version, @GlobalListener.Type int type) {
        this.version = version;
        this.type = type;
    }

    /**
     * Reads version as a string, then type as an int, the same order writeToParcel uses.
     */
    public VerConsumer(Parcel in) {
        this.version = in.readString();
        this.type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeInt(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void accept(final IrisContextHolder config) {
        // A null listener list returns early instead of failing in the loop below, and null
        // entries inside the list are skipped one by one.
        if (config == null || config.getGlobalListeners() == null) {
            return;
        }
        for (final GlobalListener listener : config.getGlobalListeners()) {
            if (listener == null) {
                continue;
            }
            listener.onVersionChanged(this.type, this.version);
        }
    }
}
