package com.valdanor.pinduoduo.effectservice.entity;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The tab list of an effect catalogue, each tab with its materials.
 */
@Keep
public class VideoEffectTabResult extends VideoEffectResponse<List<VideoEffectTabData>> {
}
