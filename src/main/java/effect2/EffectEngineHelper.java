/*
 * Static adapters that turn older effect calls into calls on an IEffectEngine. Beauty levels 1 to
 * 4 map straight onto setBeautyIntensity and getBeautyIntensity, with the level number as the
 * first argument. Filters reach the engine as the model's local path, with "" standing for no
 * filter. A frame draw packs the texture id, format, size and detection data into a
 * DetectResultHolder. isEffectStyleEnabled is the only method that takes no engine; it combines
 * experiment flags, a remote config value and the device level, and no state is kept between
 * calls.
 */
package effect2;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect2.Foundations;

import com.valdanor.algorithm.detect_result_data.DetectResultData;
import com.valdanor.pdd_av_foundation.chris_api.IEffectEngine;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.FilterModel;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.SlideGpuFilterGroup;
import com.valdanor.pinduoduo.effectserivce_plugin.legacy.EffectServiceFactory;

import detect.result.DetectResultHolder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class EffectEngineHelper {

    @Deprecated
    @NonNull
    public static List getStreamBeautyItems(IEffectEngine engine) {
        return engine.getSupportedBeautyItems("stream");
    }

    @Deprecated
    public static int drawFrame(IEffectEngine engine, int texture, int format, int size, @Nullable DetectResultData detectResultData) {
        // A new holder is filled on every call and handed to onDrawFrame, whose return value is
        // passed back unchanged; detectResultData may be null and is stored as given.
        DetectResultHolder detectResultHolder = new DetectResultHolder();
        detectResultHolder.texId = texture;
        detectResultHolder.kind = format;
        detectResultHolder.size = size;
        detectResultHolder.data = detectResultData;
        return engine.onDrawFrame(detectResultHolder);
    }

    @Deprecated
    public static void applyGeneralFilter(IEffectEngine engine, @Nullable FilterModel filterModel) {
        // A null model is sent as the empty string rather than null, so the engine always receives
        // a String path.
        engine.setGeneralFilter(filterModel == null ? "" : filterModel.getFilterLocalPath());
    }

    @Deprecated
    public static void setStyleName(IEffectEngine engine, @Nullable String styleName) {
    }

    @Deprecated
    public static void setFilterTransition(IEffectEngine engine, @Nullable FilterModel fromFilterModel, @Nullable FilterModel toFilterModel, float progress) {
        // Each end is mapped on its own, so a transition from null to a model B sends "" and then
        // B's local path, with progress forwarded unchanged.
        engine.setGeneralTransition(fromFilterModel == null ? "" : fromFilterModel.getFilterLocalPath(),
                toFilterModel == null ? "" : toFilterModel.getFilterLocalPath(), 0, progress);
    }

    @Deprecated
    public static void handleTouch(IEffectEngine engine, @Nullable MotionEvent event) {
    }

    @Deprecated
    public static void setBeautyLevel3(IEffectEngine engine, float level) {
        engine.setBeautyIntensity(3, level);
    }

    @Deprecated
    public static float getBeautyLevel3(IEffectEngine engine) {
        return engine.getBeautyIntensity(3);
    }

    @Deprecated
    public static void setBeautyLevel4(IEffectEngine engine, float level) {
        engine.setBeautyIntensity(4, level);
    }

    @Deprecated
    public static float getBeautyLevel4(IEffectEngine engine) {
        return engine.getBeautyIntensity(4);
    }

    @Deprecated
    @Nullable
    public static Map getBeautyParams(IEffectEngine iEffectEngine) {
        return Collections.emptyMap();
    }

    @Deprecated
    public static void setEnabledFlag(IEffectEngine engine, boolean flag) {
    }

    @Deprecated
    public static void setEffectList(IEffectEngine engine, @Nullable List list) {
    }

    @Deprecated
    public static void setBeautyLevel1(IEffectEngine engine, float level) {
        engine.setBeautyIntensity(1, level);
    }

    @Deprecated
    public static float getBeautyLevel1(IEffectEngine engine) {
        return engine.getBeautyIntensity(1);
    }

    @Deprecated
    public static void setBeautyLevel2(IEffectEngine engine, float level) {
        engine.setBeautyIntensity(2, level);
    }

    @Deprecated
    public static float getBeautyLevel2(IEffectEngine engine) {
        return engine.getBeautyIntensity(2);
    }

    public static boolean isEffectStyleEnabled() {
        // True if any of three checks holds, tried left to right with short-circuiting. The first
        // is the force flag alone. The second is the style flag together with the remote config
        // value equal to "true" in any letter case; a missing value falls back to "false". The
        // third is the device-level flag with a device level at or above a threshold, which is 200
        // when the seg flag is on and 300 otherwise. Example: level 250 passes with the seg flag
        // on and fails with it off.
        return Foundations.foundation().AB().
                isFlowControl("ab_style_effect_enable_force_63000", false)
                || ( Foundations.foundation().AB()
                .isFlowControl("ab_style_effect_enable_63000", false)
                && Boolean.TRUE.toString().equalsIgnoreCase(Foundations
                .foundation().REMOTE_CONFIG().getExpValue("effect_ab_pai_dense_point_not_skip_63000", "false")))
                  || ( Foundations.foundation().AB().isFlowControl("ab_style_effect_enable_plus_device_level_65700", false)
                && EffectServiceFactory.getEffectService().getDeviceLevel(1L) >= (Foundations.foundation().AB().
                isFlowControl("ab_style_effect_enable_plus_device_level_seg_65700", false) ? 200 : 300));
    }

    @Deprecated
    public static void setSlideCallback(IEffectEngine engine, @Nullable SlideGpuFilterGroup.SlideListener listener) {
    }

    @Deprecated
    public static void setPointSkipEnabled(IEffectEngine engine, boolean flag) {
    }

    @Deprecated
    @Nullable
    public static Map getFilterParams(IEffectEngine iEffectEngine) {
        return Collections.emptyMap();
    }
}
