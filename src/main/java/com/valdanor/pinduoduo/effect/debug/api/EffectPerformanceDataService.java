/*
 * Receives render timing and effect data through three overloads. They accept algorithm and render
 * time costs, video effect data, or an already built EffectPerformanceData, and only the last
 * rejects null.
 */
package com.valdanor.pinduoduo.effect.debug.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect.render_engine_sdk.algo_system.ASTimeCostInfo;
import com.valdanor.effect.render_engine_sdk.base.EffectRenderTimeInfo;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;

public interface EffectPerformanceDataService {
    void updateRenderData(@Nullable ASTimeCostInfo asTimeCostInfo, @Nullable EffectRenderTimeInfo timeInfo);

    void updateRenderData(@Nullable VideoEffectData effectData);

    void updateRenderData(@NonNull EffectPerformanceData effectData);
}
