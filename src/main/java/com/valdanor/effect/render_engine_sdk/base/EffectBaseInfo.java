/*
 * Public-field settings object with a nullable resource path, a filter switch that starts on, two
 * dense-face-point switches that start off, and an audio encode config left null.
 */
package com.valdanor.effect.render_engine_sdk.base;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.effect.render_engine_sdk.media.AudioEncodeConfig;

@Keep
public class EffectBaseInfo {

    /**
     * 视频资源地址
     */
    @Nullable
    public String path;

    /**
     * 是否开启滤镜, 默认开启
     */
    public boolean isFilterEnabled = true;

    /**
     * 是否需要高密度点位模型, 默认false
     * */
    public boolean needLoad240DenseModel;

    /**
     * 是否需要 240 的高密度点位, 默认false
     * */
    public boolean need240DenseFacePoints;


    public AudioEncodeConfig mAudioEncodeConfig;
}
