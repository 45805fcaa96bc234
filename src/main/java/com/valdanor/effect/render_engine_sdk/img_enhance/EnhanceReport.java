/*
 * Collects report data for image enhancement. extras is a concurrent map, so several threads can
 * write to it, but it rejects null keys and values; ImageSource names the two source strings.
 */
package com.valdanor.effect.render_engine_sdk.img_enhance;

import androidx.annotation.Nullable;

import app.effect.EffectApiKeys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import enhance.BannerAdapter;

/**
 * 图片增强特效上报实例
 * <p>
 */
public class EnhanceReport {
    public static final String TAG = EffectApiKeys.buildKey("EnhanceReport");
    public final Map<String, Object> extras = new ConcurrentHashMap<>();

    public void setConfig(@Nullable BannerAdapter config) {
    }


    public @interface ImageSource {
        String CAMERA = "camera";
        String ALBUM = "album";
    }
}
