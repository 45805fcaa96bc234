/*
 * Fans out an A/B change event to every non-null AB change listener and every non-null global
 * listener, posting each callback as its own task rather than calling it inline. The consumer
 * carries no data: writeToParcel writes nothing and CREATOR builds a fresh instance without
 * reading, so it survives the broadcast round trip through EventDispatcher with nothing to
 * restore.
 */
package com.valdanor.pinduoduo.arch.config.internal.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.GlobalListener;
import com.valdanor.pinduoduo.arch.config.internal.IrisContextHolder;

import remoteconfig.AbChangeListener;

public class ABConsumer extends BaseConsumer implements EventDispatcher.EventConsumer {
    public static final Parcelable.Creator<ABConsumer> CREATOR = new Parcelable.Creator<ABConsumer>() {
        @Override
        public ABConsumer createFromParcel(Parcel in) {
            return new ABConsumer();
        }

        @Override
        public ABConsumer[] newArray(int size) {
            return new ABConsumer[size];
        }
    };

    public ABConsumer() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // Both loops pass false to post, so each callback goes through execute on the BS pool.
        // Null entries are skipped before a task is created, and nothing here orders the callbacks
        // relative to each other.
        for (final AbChangeListener abListener : config.getAbChangeListeners()) {
            if (abListener == null) {
                continue;
            }
            post(false, new Runnable() {
                @Override
                public void run() {
                    if (abListener != null) {
                        Logger.d("PinRC.ABConsumer", "ABConsumer AbChangedListener");
                        abListener.onAbChanged();
                    }
                }
            }, "RemoteConfig#ABConsumer");
        }
        for (final GlobalListener listener : config.getGlobalListeners()) {
            if (listener == null) {
                continue;
            }
            post(false, new Runnable() {
                @Override
                public void run() {
                    listener.onAbChanged();
                }
            }, "RemoteConfig#globalABConsumer");
        }
    }
}
