/*
 * Forwards every render-engine call to an optional GlProcessorJniService, so callers can hold one
 * object whether or not an engine implementation exists. Each method first checks the single
 * shared field delegate. When it is null, setters and lifecycle calls do nothing, and getters
 * return fixed defaults such as -1, 0, false, null or the caller's own bitmap. Enhancement calls
 * that exist only on InternalGlProcessorJniService are forwarded only when the delegate also
 * implements that interface. The one method with real work of its own is the four-argument texture
 * draw, which with no delegate copies the input texture into the output texture through a
 * temporary framebuffer.
 */
package com.valdanor.effect.render_engine_sdk;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect.aipin_wrapper.core.EngineOutput;
import com.valdanor.effect.aipin_wrapper.face.FaceEngineOutput;
import com.valdanor.effect.aipin_wrapper.gesture.GestureEngineInput;
import com.valdanor.effect.aipin_wrapper.gesture.GestureEngineOutput;
import com.valdanor.effect.aipin_wrapper.segment.SegmentEngineOutput;
import com.valdanor.effect.render_engine_sdk.base.BeautyFlag;
import com.valdanor.effect.render_engine_sdk.base.EffectRenderTimeInfo;
import com.valdanor.effect.render_engine_sdk.base.FeatureFlag;
import com.valdanor.effect.render_engine_sdk.base.RenderConfig;
import com.valdanor.effect.render_engine_sdk.callbacks.IAudioFrameCallback;
import com.valdanor.effect.render_engine_sdk.callbacks.IRenderEngineInitCallback;
import com.valdanor.effect.render_engine_sdk.event.EffectEvent;
import com.valdanor.effect.render_engine_sdk.event.EffectEventCallback;
import com.valdanor.effect.render_engine_sdk.event.EffectEventData;
import com.valdanor.effect.render_engine_sdk.img_enhance.EnhanceParseEntity;
import com.valdanor.pinduoduo.effect.e_component.report.BasicReportStage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import algo.system.AlgoSystem;

import effect.callback.RenderEffectCallback;

import app.effect3.EffectComponentLoader;

import init.EffectInitCallback;

/**
 * Delegate wrapper around a {@link GlProcessorJniService} implementation.
 */
public class GlProcessorJniDelegate implements InternalGlProcessorJniService {

    /**
     * Set once in the constructor and never reassigned, so a null here means the whole instance
     * stays a fallback for its lifetime. Every method reads it without synchronization, which is
     * enough only because the reference is final.
     */
    @Nullable
    public final GlProcessorJniService delegate;

    /**
     * Null is accepted on purpose: it builds an instance whose methods all take their fallback
     * branch.
     */
    public GlProcessorJniDelegate(@Nullable GlProcessorJniService delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns -1 without a delegate. That is the same failure value used by the other
     * int-returning path and resource setters here, so callers can test each of them the same way.
     */
    @Override
    public int addEffectPath(@NonNull String effectPath, @Nullable String effectModelPath,
                             @Nullable RenderEffectCallback callback) {
        return delegate != null ? delegate.addEffectPath(effectPath, effectModelPath, callback) : -1;
    }

    @Override
    public void cameraStartRecord(boolean flag) {
        if (delegate != null) {
            delegate.cameraStartRecord(flag);
        }
    }

    @Override
    public void cameraStopRecord() {
        if (delegate != null) {
            delegate.cameraStopRecord();
        }
    }

    @Override
    public void configFeaturesDisabled(@BeautyFlag long beautyFlags, @FeatureFlag long featureFlags) {
        if (delegate != null) {
            delegate.configFeaturesDisabled(beautyFlags, featureFlags);
        }
    }

    @Override
    public void destroyEffectEngine() {
        if (delegate != null) {
            delegate.destroyEffectEngine();
        }
    }

    /**
     * With no delegate the input bitmap is handed back unchanged, so the caller gets its own frame
     * back and not null. A null input therefore still yields null.
     */
    @Nullable
    @Override
    public Bitmap draw(@Nullable Bitmap bitmap, int width, int height) {
        return delegate != null ? delegate.draw(bitmap, width, height) : bitmap;
    }

    @Override
    public void enableBackgroundVideo(boolean enable) {
        if (delegate != null) {
            delegate.enableBackgroundVideo(enable);
        }
    }

    /**
     * Returns null whenever no delegate is set, so callers must null-check before using the
     * algorithm system.
     */
    @Nullable
    @Override
    public AlgoSystem getAlgoSystemJni() {
        if (delegate != null) {
            return delegate.getAlgoSystemJni();
        }
        return null;
    }

    @Override
    public float getBeautyParams(int paramType) {
        return delegate != null ? delegate.getBeautyParams(paramType) : 0.0f;
    }

    @Override
    public float getBigEyeIntensity() {
        return delegate != null ? delegate.getBigEyeIntensity() : 0.0f;
    }

    @Override
    public void getDrawTextureTimeCost(@NonNull EffectRenderTimeInfo effectRenderTimeInfo) {
        if (delegate != null) {
            delegate.getDrawTextureTimeCost(effectRenderTimeInfo);
        }
    }

    /**
     * Falls back to null, not an empty list, although the method is not marked nullable. Callers
     * that iterate the result must check for null first.
     */
    @Override
    public ArrayList<EffectEvent> getEffectEvents() {
        return delegate != null ? delegate.getEffectEvents() : null;
    }

    @Override
    public int getEffectNeedTrigger() {
        return delegate != null ? delegate.getEffectNeedTrigger() : 0;
    }

    @NonNull
    @Override
    public String getEffectRenderEngineType() {
        return delegate != null ? delegate.getEffectRenderEngineType() : "";
    }

    @Override
    public int getEffectSDKVersion() {
        return delegate != null ? delegate.getEffectSDKVersion() : 0;
    }

    /**
     * Uses instanceof instead of a null check, because this method belongs only to
     * InternalGlProcessorJniService. A null delegate and a delegate that implements only the
     * public interface both yield 0.0f.
     */
    @Override
    public float getEnhanceParamForAdjust(int paramType) {
        if (delegate instanceof InternalGlProcessorJniService) {
            return ((InternalGlProcessorJniService) delegate).getEnhanceParamForAdjust(paramType);
        }
        return 0.0f;
    }

    @Override
    public float getFaceLiftIntensity() {
        return delegate != null ? delegate.getFaceLiftIntensity() : 0.0f;
    }

    @Nullable
    @Override
    public float[] getFacePoints() {
        return delegate != null ? delegate.getFacePoints() : null;
    }

    @Override
    public float getFilterIntensity() {
        return delegate != null ? delegate.getFilterIntensity() : 0.0f;
    }

    /**
     * Like every boolean getter here except isFeatureAvailable, this one relies on &&
     * short-circuiting: a null delegate yields false and the delegate is never touched.
     */
    @Override
    public boolean getGestureEffectStatus(String effectName) {
        return delegate != null && delegate.getGestureEffectStatus(effectName);
    }

    @Nullable
    @Override
    public GestureEngineInput.GestureEngineContext getGestureModelInfo() {
        return delegate != null ? delegate.getGestureModelInfo() : null;
    }

    @Nullable
    @Override
    public String getLastFilterName() {
        return delegate != null ? delegate.getLastFilterName() : null;
    }

    @Override
    public boolean getNeed240DenseFacePoints() {
        return delegate != null && delegate.getNeed240DenseFacePoints();
    }

    @Override
    public boolean getNeedAttrFacePoints() {
        return delegate != null && delegate.getNeedAttrFacePoints();
    }

    @Override
    public boolean getNeedLoad240DenseModel() {
        return delegate != null && delegate.getNeedLoad240DenseModel();
    }

    @Override
    public boolean getNeedQualityFacePoints() {
        return delegate != null && delegate.getNeedQualityFacePoints();
    }

    @Override
    public boolean getRequireBodyDetect() {
        return delegate != null && delegate.getRequireBodyDetect();
    }

    @Override
    public boolean getRequireFaceDetect() {
        return delegate != null && delegate.getRequireFaceDetect();
    }

    @Override
    public boolean getRequireGestureDetect() {
        return delegate != null && delegate.getRequireGestureDetect();
    }

    @Override
    public float getSkinGrindLevel() {
        return delegate != null ? delegate.getSkinGrindLevel() : 0.0f;
    }

    @Override
    public double getStyleEffectIntensity() {
        return delegate != null ? delegate.getStyleEffectIntensity() : 0.0;
    }

    @Override
    public String getStyleEffectPath() {
        return delegate != null ? delegate.getStyleEffectPath() : null;
    }

    @Override
    public boolean getUseGpuTaskAlign() {
        return delegate != null && delegate.getUseGpuTaskAlign();
    }

    @Override
    public boolean getUseNewSmoothSkin() {
        return delegate != null && delegate.getUseNewSmoothSkin();
    }

    @Override
    public float getWhiteLevel() {
        return delegate != null ? delegate.getWhiteLevel() : 0.0f;
    }

    @Override
    public void initEffectEngine(int width, int height, @Nullable EffectInitCallback algoConfig, int mode, boolean enableFlag,
                                 boolean extraFlag, @Nullable BasicReportStage basicReportStage) {
        if (delegate != null) {
            delegate.initEffectEngine(width, height, algoConfig, mode, enableFlag, extraFlag, basicReportStage);
        }
    }

    @Override
    public boolean is3dSticker(@NonNull String path) {
        return delegate != null && delegate.is3dSticker(path);
    }

    /**
     * This is the inverse of the other boolean getters. With no delegate it reports true, meaning
     * every requested beauty and feature flag counts as available. Only a present delegate can
     * turn the answer to false.
     */
    @Override
    public boolean isFeatureAvailable(@BeautyFlag long beautyFlags, @FeatureFlag long featureFlags) {
        return delegate == null || delegate.isFeatureAvailable(beautyFlags, featureFlags);
    }

    @Override
    public boolean isSkinBeautyUseFaceMask() {
        return delegate != null && delegate.isSkinBeautyUseFaceMask();
    }

    @Override
    public boolean isUseNewFaceReshapeFilter() {
        return delegate != null && delegate.isUseNewFaceReshapeFilter();
    }

    @Override
    public boolean luaVmStatus() {
        return delegate != null && delegate.luaVmStatus();
    }

    @Override
    public void openFaceBeautify(boolean open) {
        if (delegate != null) {
            delegate.openFaceBeautify(open);
        }
    }

    @Override
    public void openFaceLift(boolean open) {
        if (delegate != null) {
            delegate.openFaceLift(open);
        }
    }

    @Override
    public void openImageEnhance(boolean open) {
        if (delegate != null) {
            delegate.openImageEnhance(open);
        }
    }

    @Override
    public void openLandmark(boolean open) {
        if (delegate != null) {
            delegate.openLandmark(open);
        }
    }

    /**
     * Forwarded only to an InternalGlProcessorJniService delegate. In every other case it returns
     * null, so callers get no processed path to use.
     */
    @Override
    public String parseEnhanceResForProcessPath(@NonNull EnhanceParseEntity enhanceParseEntity) {
        if (delegate instanceof InternalGlProcessorJniService) {
            return ((InternalGlProcessorJniService) delegate).parseEnhanceResForProcessPath(enhanceParseEntity);
        }
        return null;
    }

    /**
     * -1 signals that the event was not posted. Any other value is whatever the delegate returns.
     */
    @Override
    public int postEventByEventManager(@NonNull String eventName, @NonNull EffectEventData effectEventData) {
        return delegate != null ? delegate.postEventByEventManager(eventName, effectEventData) : -1;
    }

    @Override
    public void registerEffectEventCallback(@Nullable EffectEventCallback effectEventCallback) {
        if (delegate != null) {
            delegate.registerEffectEventCallback(effectEventCallback);
        }
    }

    @Override
    public void removeEffectPath(@NonNull String path) {
        if (delegate != null) {
            delegate.removeEffectPath(path);
        }
    }

    @Override
    public void resetEffect() {
        if (delegate != null) {
            delegate.resetEffect();
        }
    }

    @Override
    public void setAipinData(@Nullable EngineOutput engineOutput) {
        if (delegate != null) {
            delegate.setAipinData(engineOutput);
        }
    }

    @Override
    public void setAudioFrameCallback(@Nullable IAudioFrameCallback iAudioFrameCallback) {
        if (delegate != null) {
            delegate.setAudioFrameCallback(iAudioFrameCallback);
        }
    }

    @Override
    public void setBeautyParams(int paramType, float value) {
        if (delegate != null) {
            delegate.setBeautyParams(paramType, value);
        }
    }

    @Override
    public void setBigEyeIntensity(float intensity) {
        if (delegate != null) {
            delegate.setBigEyeIntensity(intensity);
        }
    }

    @Override
    public void setBizType(@NonNull String bizType) {
        if (delegate != null) {
            delegate.setBizType(bizType);
        }
    }

    /**
     * Returns -1 without a delegate, matching the failure value of the other resource-path
     * setters.
     */
    @Override
    public int setBuildInResDirPath(@Nullable String dirPath) {
        return delegate != null ? delegate.setBuildInResDirPath(dirPath) : -1;
    }

    @Override
    public void setComponentLoad(@NonNull EffectComponentLoader effectComponentLoader) {
        if (delegate != null) {
            delegate.setComponentLoad(effectComponentLoader);
        }
    }

    @Override
    public void setDebugConfig(@NonNull List<Boolean> list) {
        if (delegate != null) {
            delegate.setDebugConfig(list);
        }
    }

    @Override
    public int setEffectPath(@NonNull String effectPath, @Nullable RenderEffectCallback renderEffectCallback) {
        return delegate != null ? delegate.setEffectPath(effectPath, renderEffectCallback) : -1;
    }

    @Override
    public void setEnableMakeup(boolean enable) {
        if (delegate != null) {
            delegate.setEnableMakeup(enable);
        }
    }

    /**
     * Like the other internal-only enhancement calls, this one returns -1 both when the delegate
     * is null and when it lacks InternalGlProcessorJniService.
     */
    @Override
    public int setEnhanceParamForAdjust(int paramType, float value) {
        if (delegate instanceof InternalGlProcessorJniService) {
            return ((InternalGlProcessorJniService) delegate).setEnhanceParamForAdjust(paramType, value);
        }
        return -1;
    }

    @Override
    public void setFaceDetectEnable(boolean enable) {
        if (delegate != null) {
            delegate.setFaceDetectEnable(enable);
        }
    }

    @Override
    public void setFaceLandmark_a(@Nullable ArrayList<FaceEngineOutput.FaceInfo> faceInfos) {
        if (delegate != null) {
            delegate.setFaceLandmark_a(faceInfos);
        }
    }

    @Override
    public void setFaceLiftIntensity(float intensity) {
        if (delegate != null) {
            delegate.setFaceLiftIntensity(intensity);
        }
    }

    @Override
    public int setFaceReshapePath(@Nullable String path) {
        return delegate != null ? delegate.setFaceReshapePath(path) : -1;
    }

    @Override
    public void setFilterIntensity(float intensity) {
        if (delegate != null) {
            delegate.setFilterIntensity(intensity);
        }
    }

    @Override
    public void setFilterMode(int mode) {
        if (delegate != null) {
            delegate.setFilterMode(mode);
        }
    }

    @Override
    public void setGeneralFilter(@Nullable String filter) {
        if (delegate != null) {
            delegate.setGeneralFilter(filter);
        }
    }

    @Override
    public void setGeneralTransition(@NonNull String fromPath, @NonNull String toPath, int mode, float progress) {
        if (delegate != null) {
            delegate.setGeneralTransition(fromPath, toPath, mode, progress);
        }
    }

    @Override
    public void setGestureLandmark(@Nullable ArrayList<GestureEngineOutput.HandInfo> handInfos) {
        if (delegate != null) {
            delegate.setGestureLandmark(handInfos);
        }
    }

    @Override
    public void setIRenderEngineInitCallback(@Nullable IRenderEngineInitCallback iRenderEngineInitCallback) {
        if (delegate != null) {
            delegate.setIRenderEngineInitCallback(iRenderEngineInitCallback);
        }
    }

    /**
     * The instanceof test covers the null case too, because instanceof is false for null. A
     * delegate that implements only GlProcessorJniService therefore gets -1 here even though it
     * exists.
     */
    @Override
    public int setImageProcessResPath(@Nullable String path) {
        if (delegate instanceof InternalGlProcessorJniService) {
            return ((InternalGlProcessorJniService) delegate).setImageProcessResPath(path);
        }
        return -1;
    }

    @Override
    public void setImageSegment(@Nullable SegmentEngineOutput.SegmentInfo segmentInfo, int width, int height) {
        if (delegate != null) {
            delegate.setImageSegment(segmentInfo, width, height);
        }
    }

    @Override
    public void setRenderConfig(@Nullable RenderConfig renderConfig) {
        if (delegate != null) {
            delegate.setRenderConfig(renderConfig);
        }
    }

    @Override
    public void setSceneId(int sceneId) {
        if (delegate != null) {
            delegate.setSceneId(sceneId);
        }
    }

    @Override
    public void setSkinBeautyFaceMaskEnable(boolean enable) {
        if (delegate != null) {
            delegate.setSkinBeautyFaceMaskEnable(enable);
        }
    }

    @Override
    public void setSkinGrindLevel(float level) {
        if (delegate != null) {
            delegate.setSkinGrindLevel(level);
        }
    }

    @Override
    public int setSkinSmoothPath(@Nullable String path) {
        return delegate != null ? delegate.setSkinSmoothPath(path) : -1;
    }

    @Override
    public void setStyleEffectIntensity(double intensity) {
        if (delegate != null) {
            delegate.setStyleEffectIntensity(intensity);
        }
    }

    @Override
    public int setStyleEffectPath(@NonNull String path, @Nullable RenderEffectCallback renderEffectCallback) {
        return delegate != null ? delegate.setStyleEffectPath(path, renderEffectCallback) : -1;
    }

    @Override
    public void setUseGpuTaskAlign(boolean enable) {
        if (delegate != null) {
            delegate.setUseGpuTaskAlign(enable);
        }
    }

    @Override
    public void setWhiteLevel(float level) {
        if (delegate != null) {
            delegate.setWhiteLevel(level);
        }
    }

    @Override
    public void startEffect() {
        if (delegate != null) {
            delegate.startEffect();
        }
    }

    @Override
    public void stopEffect() {
        if (delegate != null) {
            delegate.stopEffect();
        }
    }

    /**
     * With a delegate present, rendering is left entirely to it and the early return skips the
     * copy. Without one, the output texture is filled with an unmodified copy of the input, so the
     * next stage still receives the frame. Both texture ids must be valid in the current GL
     * context, and the call must run on the thread that owns that context.
     */
    @Override
    public void draw(int inTextureId, int outTextureId, int width, int height) {
        if (delegate != null) {
            delegate.draw(inTextureId, outTextureId, width, height);
            return;
        }
        // Without a delegate, copy the input texture's pixels into the output texture.
        ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
        // Creates a temporary framebuffer that exists only to make the input texture readable.
        // glReadPixels reads from the bound framebuffer, not directly from a texture.
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        // Binds the new framebuffer and attaches the input texture to it as its color target, so
        // the read that follows takes pixels from that texture.
        GLES20.glBindFramebuffer(36160, framebuffers[0]);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, inTextureId, 0);
        // Reads the whole width by height area starting at the origin into the heap buffer. This
        // is a synchronous GPU-to-CPU transfer that waits for pending rendering to the input
        // texture.
        GLES20.glReadPixels(0, 0, width, height, 6408, 5121, pixels);
        // The framebuffer is deleted as soon as the pixels are in memory. Nothing else in this
        // class keeps its id, so it would otherwise be lost.
        GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        // Binds the output texture, and it stays bound after the method returns. The parameter and
        // upload calls that follow all act on whichever texture is bound here.
        GLES20.glBindTexture(3553, outTextureId);
        // Sets the two filter parameters and the two wrap parameters on the output texture before
        // the upload. The upload then reuses the same format and type values that the read used,
        // so the bytes move across unchanged.
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameterf(3553, 10241, 9729.0f);
        GLES20.glTexParameterf(3553, 10242, 33071.0f);
        GLES20.glTexParameterf(3553, 10243, 33071.0f);
        // Reallocates level 0 of the output texture at the given size from the copied pixels. Its
        // previous size and contents are therefore replaced, not updated in part.
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, pixels);
    }

    /**
     * Business-type variant of the dense-point query. As with the no-argument form, the result is
     * false without a delegate.
     */
    @Override
    public boolean getNeed240DenseFacePoints(@NonNull String bizType) {
        return delegate != null && delegate.getNeed240DenseFacePoints(bizType);
    }

    @Override
    public boolean getNeedLoad240DenseModel(@NonNull String bizType) {
        return delegate != null && delegate.getNeedLoad240DenseModel(bizType);
    }

    /**
     * Unlike the four-argument draw, this overload has no fallback copy. Without a delegate the
     * output texture is left untouched and the report stage is not used.
     */
    @Override
    public void draw(int inTextureId, int outTextureId, int width, int height, BasicReportStage report) {
        if (delegate != null) {
            delegate.draw(inTextureId, outTextureId, width, height, report);
        }
    }

    /**
     * Passes useOpenUrl through unchanged and keeps the same -1 fallback as the three-argument
     * addEffectPath.
     */
    @Override
    public int addEffectPath(@NonNull String effectPath, String effectModelPath, RenderEffectCallback callback,
                             boolean useOpenUrl) {
        return delegate != null ? delegate.addEffectPath(effectPath, effectModelPath, callback, useOpenUrl) : -1;
    }

    /**
     * Same contract as the two-argument setEffectPath, with useOpenUrl forwarded as is. It returns
     * -1 when no delegate exists.
     */
    @Override
    public int setEffectPath(@NonNull String effectPath, RenderEffectCallback renderEffectCallback, boolean useOpenUrl) {
        return delegate != null ? delegate.setEffectPath(effectPath, renderEffectCallback, useOpenUrl) : -1;
    }

    /**
     * All four initEffectEngine-style overloads do nothing without a delegate, so no engine state
     * is created. Later calls on this instance then keep taking their fallback branches.
     */
    @Override
    public void initEffectEngine(int width, int height) {
        if (delegate != null) {
            delegate.initEffectEngine(width, height);
        }
    }

    @Override
    public void initEffectEngine(int width, int height, boolean enable3DFace) {
        if (delegate != null) {
            delegate.initEffectEngine(width, height, enable3DFace);
        }
    }

    @Override
    public void initEffectEngineWihtAlgo(int width, int height, @NonNull EffectInitCallback algoConfig, int mode,
                                         boolean enableFlag, @Nullable BasicReportStage basicReportStage) {
        if (delegate != null) {
            delegate.initEffectEngineWihtAlgo(width, height, algoConfig, mode, enableFlag, basicReportStage);
        }
    }
}
