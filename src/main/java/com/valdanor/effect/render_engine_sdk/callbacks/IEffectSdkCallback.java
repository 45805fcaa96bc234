package com.valdanor.effect.render_engine_sdk.callbacks;

import androidx.annotation.Nullable;

import com.valdanor.effect.render_engine_sdk.media.AudioEncodeConfig;

/**
 * Events the native effect engine reports while it prepares and plays an effect.
 */
public interface IEffectSdkCallback {
    void onEffectAudioInfo(@Nullable AudioEncodeConfig audioEncodeConfig);

    void onEffectEnable(boolean enable);

    void onEffectJsonPrepare(boolean success, int errorCode, @Nullable String effectResPath);

    void onEffectPrepare(boolean success, int errorCode, @Nullable String effectResPath);

    void onEffectStart(float cost);

    void onEffectStop(@Nullable String effectResPath);
}
