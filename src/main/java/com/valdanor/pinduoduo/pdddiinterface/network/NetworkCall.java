package com.valdanor.pinduoduo.pdddiinterface.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import okhttp3.Dns;

/**
 * One network request that runs once; it can be cancelled from another thread while it runs.
 */
public interface NetworkCall<T> {
    void cancel();

    T call(@Nullable ProgressListener progressListener);

    interface Factory {
        @NonNull
        NetworkCall newCall(@NonNull Object request, @Nullable Dns dns, @Nullable Map responseHeaders);

        @NonNull
        NetworkCall newCall(@NonNull Object request, @NonNull Map headers, @Nullable Dns dns, @Nullable Map responseHeaders);
    }
}
