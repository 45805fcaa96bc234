/*
 * Static shortcuts that set the engine's start/stop state before a path call, or map old init
 * signatures onto GlProcessorJniService overloads.
 */
package com.valdanor.effect.render_engine_sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effect.e_component.report.BasicReportStage;

import effect.callback.RenderEffectCallback;

import init.EffectInitCallback;

public final class EffectEngineHelper {
    /**
     * useOpenUrl chooses startEffect or stopEffect before the path is added; a null or empty
     * callbackKey is passed as "".
     */
    public static int addEffectPathWithToggle(GlProcessorJniService service, @NonNull String path, String callbackKey, RenderEffectCallback effectCallback, boolean useOpenUrl) {
        if (useOpenUrl) {
            service.startEffect();
        } else {
            service.stopEffect();
        }
        return service.addEffectPath(path, TextUtils.isEmpty(callbackKey) ? "" : callbackKey, effectCallback);
    }

    /**
     * Same start/stop toggle as addEffectPathWithToggle, then replaces the effect path and returns
     * the service's result code.
     */
    public static int setEffectPathWithToggle(GlProcessorJniService service, @NonNull String path, RenderEffectCallback effectCallback, boolean useOpenUrl) {
        if (useOpenUrl) {
            service.startEffect();
        } else {
            service.stopEffect();
        }
        return service.setEffectPath(path, effectCallback);
    }

    @Deprecated
    public static void initEffectEngineSimple(GlProcessorJniService service, int updateImpactType, int skinMode) {
        // Forwards to the three-argument overload with enable3DFace false.
        service.initEffectEngine(updateImpactType, skinMode, false);
    }

    @Deprecated
    public static void initEffectEngineNoAlgo(GlProcessorJniService service, int updateImpactType, int skinMode, boolean lua) {
        // By position, lua fills the useOpenUrl parameter, while skinMode passes 0 and the
        // callback and report stage pass null.
        service.initEffectEngine(updateImpactType, skinMode, null, 0, false, lua, null);
    }

    @Deprecated
    public static void initEffectEngineWithAlgo(GlProcessorJniService service, int updateImpactType, int skinMode, @NonNull EffectInitCallback releaseEffectRunnable, int faceDetectConfig, boolean bodyDetectConfig, @Nullable BasicReportStage basicReportStage) {
        // By position, faceDetectConfig fills skinMode, bodyDetectConfig fills enable3DFace, and
        // useOpenUrl is false.
        service.initEffectEngine(updateImpactType, skinMode, releaseEffectRunnable, faceDetectConfig, bodyDetectConfig, false, basicReportStage);
    }
}
