/*
 * Per-render timing record whose public double fields hold durations for each effect stage, plus
 * detection timings. Each stage has a total time, a preprocess GPU time and a process GPU time.
 * The three string-keyed maps are ConcurrentHashMap instances, so several threads can write them.
 * The constructor sets the four detection times to -1.0, so they read -1.0 until written, while
 * every stage time starts at 0.0.
 */
package com.valdanor.effect.render_engine_sdk.base;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class EffectRenderTimeInfo {
    // 用于存放业务自定义 float 类型数据的容器
    public final Map<String, Float> floats;

    // 用于存放业务自定义 tag 数据的容器
    public final Map<String, String> tags;

    // 用于存放业务自定义 string 数据的容器
    public final Map<String, String> strings;

    public int sticker_count;
    public double common_sticker_time;
    public double common_sticker_preprocess_gpu_time;
    public double common_sticker_process_gpu_time;
    public double gesture_sticker_time;
    public double gesture_sticker_preprocess_gpu_time;
    public double gesture_sticker_process_gpu_time;
    public double face_adjust_time;
    public double face_adjust_preprocess_gpu_time;
    public double face_adjust_process_gpu_time;
    public double skin_beauty_time;
    public double skin_beauty_preprocess_gpu_time;
    public double skin_beauty_process_gpu_time;
    public double style_effect_time;
    public double style_effect_preprocess_gpu_time;
    public double style_effect_process_gpu_time;
    public double gift_sticker_time;
    public double gift_sticker_preprocess_gpu_time;
    public double gift_sticker_process_gpu_time;
    public @NonNull
    double[] skin_beauty_detail_time;
    public double lut_process_time;
    public double lut_process_preprocess_gpu_time;
    public double lut_process_process_gpu_time;

    /**
     * 检测相关字段
     */
    public double algo_total_time;
    public double algo_face_time;
    public double algo_gesture_time;
    public double algo_segment_time;

    public EffectRenderTimeInfo() {
        // ConcurrentHashMap throws NullPointerException on a null key or value, so callers must
        // never put nulls into these maps.
        floats = new ConcurrentHashMap<>();
        tags = new ConcurrentHashMap<>();
        strings = new ConcurrentHashMap<>();
        algo_total_time = -1.0;
        algo_face_time = -1.0;
        algo_gesture_time = -1.0;
        algo_segment_time = -1.0;
        // Ten slots, all 0.0 at first; the @NonNull contract on this field depends on this
        // allocation, and without it the field would be null.
        skin_beauty_detail_time = new double[10];
    }
}
