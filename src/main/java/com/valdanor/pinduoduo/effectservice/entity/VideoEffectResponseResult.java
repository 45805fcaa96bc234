package com.valdanor.pinduoduo.effectservice.entity;

import androidx.annotation.Keep;

/**
 * Fixes T to VideoEffectResult so Gson can fill result with the right type.
 */
@Keep
public class VideoEffectResponseResult extends VideoEffectResponse<VideoEffectResult> {
}
