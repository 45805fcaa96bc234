/*
 * Carries a map of update statistics across the broadcast and reports two of its entries to every
 * non-null KeyValueCallback. Only the check-update and update-result entries reach callbacks;
 * other entries are parcelled but never read.
 */
package com.valdanor.pinduoduo.arch.config.internal.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdanor.pinduoduo.arch.config.internal.IrisContextHolder;

import java.util.HashMap;
import java.util.Map;

import remoteconfig.KeyValueCallback;

public class ConfigStatConsumer implements EventDispatcher.EventConsumer {
    public static final Parcelable.Creator<ConfigStatConsumer> CREATOR = new Parcelable.Creator<ConfigStatConsumer>() {
        @Override
        public ConfigStatConsumer createFromParcel(Parcel in) {
            return new ConfigStatConsumer(in);
        }

        @Override
        public ConfigStatConsumer[] newArray(int size) {
            return new ConfigStatConsumer[size];
        }
    };
    public final Map<String, String> stats;

    public ConfigStatConsumer(Map<String, String> stats) {
        this.stats = stats;
    }

    public ConfigStatConsumer(Parcel in) {
        int size = in.readInt();
        Map<String, String> tempStats = new HashMap<>(size);
        for (int i = 0; i < size; ++i) {
            // Java evaluates arguments left to right, so the first readString is the key and the
            // second is the value. This matches the key-then-value pairs that writeToParcel emits.
            tempStats.put(in.readString(), in.readString());
        }
        stats = tempStats;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stats.size());
        for (Map.Entry<String, String> entry : stats.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void accept(IrisContextHolder config) {
        for (KeyValueCallback callback : config.getCallbacks()) {
            if (callback != null) {
                // A missing entry yields null from get. For example, a map without
                // key_update_result passes null as the second argument.
                callback.onResult(stats.get("key_check_update"), stats.get("key_update_result"));
            }
        }
    }
}
