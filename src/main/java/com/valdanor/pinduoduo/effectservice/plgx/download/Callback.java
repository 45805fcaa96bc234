package com.valdanor.pinduoduo.effectservice.plgx.download;

import androidx.annotation.NonNull;

/**
 * Progress and completion of a download started by a Caller.
 */
public interface Callback<T> {
    void onCompleted(@NonNull T response);

    void onProgress(long current, long total);
}
