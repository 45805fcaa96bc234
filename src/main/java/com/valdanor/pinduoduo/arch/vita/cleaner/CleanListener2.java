package com.valdanor.pinduoduo.arch.vita.cleaner;

import androidx.annotation.NonNull;

/**
 * Told when a clean of unused components has finished.
 */
public interface CleanListener2 {
    void onCleanFinished(@NonNull CleanResult cleanResult);
}
