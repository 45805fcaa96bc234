/*
 * Carries one key and value across the broadcast and passes them unchanged to every
 * KeyValueListener. Each listener is called directly inside accept rather than posted as a task.
 */
package com.valdanor.pinduoduo.arch.config.internal.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdanor.pinduoduo.arch.config.internal.IrisContextHolder;

import remoteconfig.KeyValueListener;

/**
 * {@link remoteconfig.KeyValueListener} 风格的监听器的监听消息，回调比较简单，不需要更多处理了
 */
public class ConfigCvvConsumer implements EventDispatcher.EventConsumer {
    public static final Parcelable.Creator<ConfigCvvConsumer> CREATOR = new Parcelable.Creator<ConfigCvvConsumer>() {
        @Override
        public ConfigCvvConsumer createFromParcel(Parcel in) {
            return new ConfigCvvConsumer(in);
        }

        @Override
        public ConfigCvvConsumer[] newArray(int size) {
            return new ConfigCvvConsumer[size];
        }
    };
    public String key;
    public String value;

    public ConfigCvvConsumer(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Must read key then value, the same order writeToParcel writes them. Either may be null,
     * since Parcel string fields allow null.
     */
    public ConfigCvvConsumer(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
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
        // Listeners run on the receiver's thread in list order, and one that throws stops the
        // remaining ones.
        for (final KeyValueListener listener : config.getKeyValueListeners()) {
            listener.onChanged(key, value);
        }
    }
}
