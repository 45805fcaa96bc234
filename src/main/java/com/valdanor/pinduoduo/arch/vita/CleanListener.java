package com.valdanor.pinduoduo.arch.vita;

import android.util.Pair;

import androidx.annotation.Nullable;

/**
 * Told when a clean of components has finished, with the sizes before and after when known.
 */
public interface CleanListener {
    void onFinish(@Nullable Pair<Long, Long> cleanedSizes);
}
