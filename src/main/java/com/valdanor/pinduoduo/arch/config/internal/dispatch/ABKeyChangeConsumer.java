/*
 * Notifies the AB listeners registered for specific changed keys. The key list crosses the
 * broadcast as an int count followed by that many strings. Each listener pair's Boolean decides
 * whether BaseConsumer.post uses submitTask or execute for that callback.
 */
package com.valdanor.pinduoduo.arch.config.internal.dispatch;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.valdanor.pinduoduo.arch.config.internal.IrisContextHolder;

import java.util.ArrayList;
import java.util.List;

import remoteconfig.AbChangeListener;

public class ABKeyChangeConsumer extends BaseConsumer implements EventDispatcher.EventConsumer {
    public static final Parcelable.Creator<ABKeyChangeConsumer> CREATOR = new Parcelable.Creator<ABKeyChangeConsumer>() {
        @Override
        public ABKeyChangeConsumer createFromParcel(Parcel in) {
            return new ABKeyChangeConsumer(in);
        }

        @Override
        public ABKeyChangeConsumer[] newArray(int size) {
            return new ABKeyChangeConsumer[size];
        }
    };
    public List<String> keys;

    public ABKeyChangeConsumer(List<String> changeKeys) {
        this.keys = changeKeys;
    }

    /**
     * Reads in the order writeToParcel wrote: the int count first, then exactly that many strings.
     * Changing one side without the other misaligns every later read.
     */
    public ABKeyChangeConsumer(Parcel in) {
        int size = in.readInt();
        List<String> tempKeys = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            tempKeys.add(in.readString());
        }
        this.keys = tempKeys;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(keys.size());
        for (String key : keys) {
            dest.writeString(key);
        }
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
        // A listener registered under two keys in the list gets one task per key. For keys
        // ["a","b"] and a listener L registered on both, L.onAbChanged runs twice. An empty list
        // posts nothing.
        if (!keys.isEmpty()) {
            for (String key : keys) {
                for (final Pair<Boolean, AbChangeListener> pair : config.getAbListeners(key)) {
                    post(pair.first, new Runnable() {
                        @Override
                        public void run() {
                            pair.second.onAbChanged();
                        }
                    }, "RemoteConfig#ABKeyChangeConsumer");
                }
            }
        }
    }
}
