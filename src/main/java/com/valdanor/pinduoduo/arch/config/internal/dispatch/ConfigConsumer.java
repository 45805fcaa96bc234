/*
 * Delivers a config change for a set of keys. Each per-key TripleStringListener is notified with
 * its key and current value, then every global listener gets one onConfigChanged. The key set is
 * the only parcelled state. The BizHandler for the BS group is fetched again in each constructor,
 * so a consumer rebuilt from a broadcast still has one. dispatch routes each callback either
 * through that handler or onto the BS pool.
 */
package com.valdanor.pinduoduo.arch.config.internal.dispatch;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.GlobalListener;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.IrisContextHolder;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.HashSet;
import java.util.Set;

import remoteconfig.TripleStringListener;

public class ConfigConsumer implements EventDispatcher.EventConsumer {
    public static final Parcelable.Creator<ConfigConsumer> CREATOR = new Parcelable.Creator<ConfigConsumer>() {
        @Override
        public ConfigConsumer createFromParcel(Parcel in) {
            return new ConfigConsumer(in);
        }

        @Override
        public ConfigConsumer[] newArray(int size) {
            return new ConfigConsumer[size];
        }
    };
    public final Set<String> keys;
    public BizHandler handler;

    public ConfigConsumer(@NonNull Set<String> keys) {
        this.keys = keys;
        this.handler = ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.BS);
    }

    /**
     * Keys come back into a HashSet, so the order writeToParcel used is not kept; accept only
     * needs membership.
     */
    public ConfigConsumer(Parcel in) {
        int size = in.readInt();
        Set<String> tepmKeys = new HashSet<>(size);
        for (int i = 0; i < size; ++i) {
            tepmKeys.add(in.readString());
        }
        this.keys = tepmKeys;
        this.handler = ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.BS);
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
        // When the set is null or empty, nothing fires, not even the global callbacks.
        if (keys != null && keys.size() > 0) {
            Logger.i("PinRC.ConfigConsumer", "Config is changed, start to dispatch. size: " + keys.size());
            for (final String key : keys) {
                for (final Pair<Boolean, TripleStringListener> pair : config.getTripleListeners(key)) {
                    dispatch(pair.first, new Runnable() {
                        @Override
                        public void run() {
                            // The value is looked up when the task runs, not when accept runs, so
                            // a listener sees whatever RemoteConfig holds at that moment.
                            notifyChange(pair.second, key, RemoteConfig.getInstance().getString(key, null));
                        }
                    });
                }
            }
            for (final GlobalListener listener : config.getGlobalListeners()) {
                if (listener == null) {
                    continue;
                }
                // Global listeners fire once per event, not once per key. A set of three keys
                // yields three rounds of per-key callbacks but only one onConfigChanged per global
                // listener.
                dispatch(false, new Runnable() {
                    @Override
                    public void run() {
                        listener.onConfigChanged();
                    }
                });
            }
        }
    }

    public final void dispatch(boolean immediately, Runnable runnable) {
        if (immediately) {
            postOnMain(runnable);
        } else {
            ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "RemoteConfig#configConsumerCallback", runnable);
        }
    }

    public final void postOnMain(Runnable runnable) {
        handler.post("RemoteConfig#configConsumerCallbackOnMain", runnable);
    }

    public final void notifyChange(TripleStringListener listener, String key, String curVal) {
        Logger.d("PinRC.ConfigConsumer", "config changes. key: %s, curVal: %s", key, curVal);
        // The event does not carry the previous value, so null is passed as the old value.
        listener.onChanged(key, null, curVal);
    }
}
