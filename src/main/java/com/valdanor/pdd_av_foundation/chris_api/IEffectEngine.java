/*
 * Declares the contract of an effect rendering engine: setup and sizing, per-frame drawing with
 * detection results, stickers and style effects, beauty and filter intensities, feature switches,
 * audio, touch input, report maps and teardown. The interface holds no state or logic, so its
 * rules come from the annotations. @Nullable parameters and returns may be null and @NonNull ones
 * must not be, and @Deprecated methods sit beside newer forms, such as onDraw beside onDrawFrame.
 * @Keep stops the code shrinker from removing or renaming the interface and its methods.
 */
package com.valdanor.pdd_av_foundation.chris_api;

import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.algorithm.detect_result_data.DetectResultData;
import com.valdanor.effect.render_engine_sdk.base.BeautyFlag;
import com.valdanor.effect.render_engine_sdk.base.FeatureFlag;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.FilterModel;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.SlideGpuFilterGroup;
import com.valdanor.pinduoduo.effect.base.api.support.def.BeautyParamItem;

import java.util.List;
import java.util.Map;

import audio.AudioCallback;
import audio.AudioEncoderConfig;

import camera.CameraLifecycle;

import detect.result.DetectResultHolder;

import listeners.EffectEventListener;
import listeners.FilterStatusListener;
import listeners.StickerLoadListener;

import timeout.TimeoutListener;

@Keep
public interface IEffectEngine {

    void init(int width, int height);

    void setFilterMode(int mode);

    /**
     * Deprecated; takes tid, a size and a nullable DetectResultData, while onDrawFrame below takes
     * only a non-null DetectResultHolder.
     */
    @Deprecated
    int onDraw(int tid, int width, int height, @Nullable DetectResultData effectInput);

    int onDrawFrame(@NonNull DetectResultHolder effectInput);

    void updateImageSize(int width, int height);

    void setAudioCallback(@Nullable AudioCallback audioCallback);

    @Nullable
    AudioEncoderConfig getAudioEncoderConfig();

    boolean onTouchEvent(MotionEvent event);

    int getEffectSDKVersion();

    /**
     * Both flags are longs constrained by the BeautyFlag and FeatureFlag annotations, and
     * isFeatureAvailable takes the same pair, so the two calls address features the same way.
     */
    void configFeaturesDisabled(@BeautyFlag long beautyFlag, @FeatureFlag long featureFlag);

    boolean isFeatureAvailable(@BeautyFlag long beautyFlag, @FeatureFlag long featureFlag);

    void registerEffectEvent(@NonNull EffectEventListener listener);

    void enableSticker(boolean enable);

    /**
     * Path, scene ids and listener may all be null here; the four-argument overload adds an
     * autoClear switch, as the second setStickerPath does for the two-argument form.
     */
    boolean addStickerPath(@Nullable String path, @Nullable String sceneIds, @Nullable StickerLoadListener listener);

    boolean setStickerPath(@Nullable String path, @Nullable StickerLoadListener listener);
    boolean setStickerPath(@Nullable String path, @Nullable StickerLoadListener listener, boolean autoClear);

    /**
     * @param path      贴纸地址
     * @param sceneIds  贴纸场景标记
     */
    boolean addStickerPath(@Nullable String path, @Nullable String sceneIds, @Nullable StickerLoadListener listener, boolean autoClear);

    boolean setStyleEffectPath(@Nullable String path, @Nullable StickerLoadListener listener);

    boolean removeStickerPath(@Nullable String path);

    /**
     * 设置美颜强度 {@link BeautyFlag}
     *
     * @param beautyFlag {@link BeautyFlag}
     * @param value   强度值
     */
    void setBeautyIntensity(int beautyFlag, float value);

    void setFilterIntensity(float value);

    void setEnableBeauty(boolean enable);

    void setFilterStatusListener(@Nullable FilterStatusListener listener);

    void enableBackgroundVideo(boolean enable);

    void setStyleEffectIntensity(double value);

    @NonNull
    CameraLifecycle getCameraLifecycle();

    /**
     * Nullable, so callers must handle the case where no face point array is available.
     */
    @Nullable
    float[] getFacePoints();

    /**
     * Report info is split by value type into a float map and a string map; the deprecated Sei
     * getters below use the same split.
     */
    @Nullable
    Map<String, Float> getFloatLiveReportInfo();

    @Nullable
    Map<String, String> getStringLiveReportInfo();

    @Deprecated
    @Nullable
    Map<String, Float> getFloatSeiInfo();

    @Deprecated
    @Nullable
    Map<String, String> getStringSeiInfo();

    float getFilterIntensity();

    void destroy();

    void destroyWithGl();

    void stop();
    void setBusinessId(@Nullable String businessId);

    void supportPreviewInteract(boolean enable);
    /**
     * The threshold is a boxed Integer, so unlike the other numeric parameters here it can be
     * passed as null.
     */
    void setTimeoutThreshold(Integer timeoutThresholdMs, TimeoutListener lister);
    boolean checkEffectRequireFace();
    boolean getRequireBodyDetect();

    /**
     * The FilterModel-based filter and transition setters are deprecated. The other forms take
     * filters as string paths, and the string transition also takes a transType int.
     */
    @Deprecated void setLutModels(@Nullable List<FilterModel> models);
    @Deprecated void setGeneralFilter(@Nullable FilterModel model);
    void setGeneralFilter(@Nullable String path);
    @Deprecated void setGeneralTransition(@Nullable FilterModel from, @Nullable FilterModel to, float slideProgress);
    void setGeneralTransition(@NonNull String from, @NonNull String to, int transType, float slideProgress);
    /**
     * Each per-feature level pair (white, skin grind, big eye, face lift) is deprecated;
     * setBeautyIntensity and getBeautyIntensity sit beside them and address beauty values by an
     * int key.
     */
    @Deprecated void setWhiteLevel(float value);
    @Deprecated float getWhiteLevel();
    @Deprecated void setSkinGrindLevel(float value);
    @Deprecated float getSkinGrindLevel();
    @Deprecated void setBigEyeIntensity(float value);
    @Deprecated float getBigEyeIntensity();
    @Deprecated void setFaceLiftIntensity(float value);
    @Deprecated float getFaceLiftIntensity();
    float getBeautyIntensity(int key);
    @Deprecated void openFaceLandmark(boolean open);
    void openFaceLift(boolean open);
    @Deprecated void setScene(boolean isLive);
    @Deprecated void setCurFilter(@Nullable String filterId);
    @Deprecated void setOnFilterChangeListener(@Nullable SlideGpuFilterGroup.SlideListener onFilterChangeListener);

    /**
     * 根据美颜&滤镜的名称 获取美颜项
     */
    @NonNull
    List<BeautyParamItem> getSupportedBeautyItems(@NonNull String type);
    /**
     * Deprecated no-argument form of the type-taking getSupportedBeautyItems above; both return
     * non-null lists.
     */
    @Deprecated
    @NonNull List<BeautyParamItem> getSupportedBeautyItems();


    /**
     *
     * @return 返回特效的触发类型
     */
    int getEffectNeedTrigger();

    @Deprecated
    void handleSlideEvent(@Nullable MotionEvent event);
}
