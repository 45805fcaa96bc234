package com.valdanor.algorithm.detect_source;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect.aipin_wrapper.core.EngineInitParam;
import com.valdanor.effect.aipin_wrapper.core.IAipinInitAndWaitCallback;

/**
 * The photo-tag AI engine as the plug-in hands it out (its calls are routed by
 * PhotoTagEngineHandler).
 */
public interface IPhotoTagEngine {
    void initAndWait(int initMode, @NonNull EngineInitParam initParam, @Nullable IAipinInitAndWaitCallback callback);

    void preload(@NonNull String bizType, @Nullable IAipinInitAndWaitCallback callback);

    int modelVersion();

    void deInitAndWait(int initMode);
}
