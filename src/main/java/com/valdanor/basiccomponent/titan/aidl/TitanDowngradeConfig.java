package com.valdanor.basiccomponent.titan.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Switches that turn long-link features down (key to value), handed to the long-link process.
 */
public class TitanDowngradeConfig implements Parcelable {
    @NonNull
    public HashMap<String, String> configs = new HashMap<>();

    public TitanDowngradeConfig() {
    }

    protected TitanDowngradeConfig(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            configs.put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(configs.size());
        for (java.util.Map.Entry<String, String> entry : configs.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TitanDowngradeConfig> CREATOR = new Creator<TitanDowngradeConfig>() {
        @Override
        public TitanDowngradeConfig createFromParcel(Parcel in) {
            return new TitanDowngradeConfig(in);
        }

        @Override
        public TitanDowngradeConfig[] newArray(int size) {
            return new TitanDowngradeConfig[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "TitanDowngradeConfig{" + configs + '}';
    }
}
