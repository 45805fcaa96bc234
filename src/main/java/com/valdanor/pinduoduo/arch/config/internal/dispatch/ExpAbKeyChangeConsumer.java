/*
 * Notifies the experiment key-change listeners registered for each changed key. The key list
 * crosses the broadcast as an int count followed by that many strings. It mirrors
 * ABKeyChangeConsumer but looks listeners up with getExpListeners and calls onExpKeyChange.
 */
package com.valdanor.pinduoduo.arch.config.internal.dispatch;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.valdanor.pinduoduo.arch.config.internal.IrisContextHolder;

import java.util.ArrayList;
import java.util.List;

import remoteconfig.ExpKeyChangeListener;

public class ExpAbKeyChangeConsumer extends BaseConsumer implements EventDispatcher.EventConsumer {
    public static final Parcelable.Creator<ExpAbKeyChangeConsumer> CREATOR = new Parcelable.Creator<ExpAbKeyChangeConsumer>() {
        @Override
        public ExpAbKeyChangeConsumer createFromParcel(Parcel in) {
            return new ExpAbKeyChangeConsumer(in);
        }

        @Override
        public ExpAbKeyChangeConsumer[] newArray(int size) {
            return new ExpAbKeyChangeConsumer[size];
        }
    };
    public List<String> keys;

    public ExpAbKeyChangeConsumer(List<String> changeKeys) {
        this.keys = changeKeys;
    }

    /**
     * Must read exactly what writeToParcel wrote: the count first, then the strings in list order.
     * Duplicates are kept, since the target is a list.
     */
    public ExpAbKeyChangeConsumer(Parcel in) {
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
        if (!keys.isEmpty()) {
            for (String key : keys) {
                for (final Pair<Boolean, ExpKeyChangeListener> pair : config.getExpListeners(key)) {
                    // The pair's Boolean picks submitTask over execute in BaseConsumer.post. A
                    // listener registered under both changed keys "a" and "b" is posted twice, and
                    // an empty key list posts nothing.
                    post(pair.first, new Runnable() {
                        @Override
                        public void run() {
                            pair.second.onExpKeyChange();
                        }
                    }, "RemoteConfig#ExpAbKeyChangeConsumer");
                }
            }
        }
    }
}
