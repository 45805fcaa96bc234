package com.melvetor.android.common.cmt;

import androidx.annotation.Nullable;

/**
 * Result of an {@link com.melvetor.android.common.http.HttpCall}: the status code and parsed body
 * of a successful response, or the failure.
 */
public abstract class CMTCallback<T> {

    public abstract void onSuccess(int statusCode, @Nullable T data);

    public void onFailure(@Nullable Exception e) {
    }
}
