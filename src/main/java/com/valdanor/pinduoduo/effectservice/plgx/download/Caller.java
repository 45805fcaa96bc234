package com.valdanor.pinduoduo.effectservice.plgx.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A download that has been set up and can be started, paused, resumed and cancelled.
 */
public interface Caller<T> {
    /**
     * Starts the download and returns its id.
     */
    @NonNull
    String start(@Nullable Callback<T> callback);

    void cancel();

    void pause();

    void resume();
}
