/*
 * Java front end for a native effect-rendering engine. Each private native method has a public
 * wrapper that calls it inside try, catches any Throwable, reports it through ExceptionReporter
 * under TAG and returns a fixed fallback instead of rethrowing. Native state for an instance lives
 * in the long handle fields, which the native side reads and writes, so each instance carries its
 * own set. Instance wrappers load no library themselves, so calling one before the library is
 * loaded ends in an UnsatisfiedLinkError that the wrapper catches, reports and turns into the
 * fallback. Callers create the engine, set resource paths, flags and parameters, feed detection
 * results, draw frames and finally destroy it; no Java code here enforces that order.
 */
package com.valdanor.effect.render_engine_sdk;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import com.valdanor.effect.aipin_wrapper.core.EngineOutput;
import com.valdanor.effect.aipin_wrapper.face.FaceEngineOutput;
import com.valdanor.effect.aipin_wrapper.gesture.GestureEngineInput;
import com.valdanor.effect.aipin_wrapper.gesture.GestureEngineOutput;
import com.valdanor.effect.aipin_wrapper.segment.SegmentEngineOutput;
import com.valdanor.effect.render_engine_sdk.annotations.AccessedByNative;
import com.valdanor.effect.render_engine_sdk.base.BeautyFlag;
import com.valdanor.effect.render_engine_sdk.base.EffectRenderTimeInfo;
import com.valdanor.effect.render_engine_sdk.base.FeatureFlag;
import com.valdanor.effect.render_engine_sdk.base.RenderConfig;
import com.valdanor.effect.render_engine_sdk.callbacks.IAudioFrameCallback;
import com.valdanor.effect.render_engine_sdk.callbacks.IEffectSdkCallback;
import com.valdanor.effect.render_engine_sdk.callbacks.IRenderEngineInitCallback;
import com.valdanor.effect.render_engine_sdk.event.EffectEvent;
import com.valdanor.effect.render_engine_sdk.event.EffectEventCallback;
import com.valdanor.effect.render_engine_sdk.event.EffectEventData;
import com.valdanor.effect.render_engine_sdk.img_enhance.EnhanceParseEntity;
import com.valdanor.effect.render_engine_sdk.soload.EffectSoLoad;

import renderengine.EffectKeyUtils;

import java.util.ArrayList;
import java.util.List;

import app.goku.ExceptionReporter;

@Keep
abstract class EffectJniBase {
    /**
     * Every report in this class uses this one tag, so all errors from these wrappers are grouped
     * together.
     */
    private static final String TAG = EffectKeyUtils.addPrefix("EffectJniBase");

    // Handles below are read and written by the native engine.
    @AccessedByNative
    long mNativeEngineHandle = 0L;

    /**
     * Like every handle here, this is a non-final, package-private long that starts at 0L. JNI
     * field lookups match the name and the long type, so renaming a handle or changing its type
     * still compiles in Java but breaks native access to it.
     */
    @AccessedByNative
    long mNativeFrameHandle = 0L;

    @AccessedByNative
    long mTriggerTypeHandle = 0L;

    @AccessedByNative
    long mNativeMessageHandle = 0L;

    @AccessedByNative
    long mLastEventListHandle = 0L;

    @AccessedByNative
    long mNativeEventHandle = 0L;

    @AccessedByNative
    long mNativeBufferHandle = 0L;

    @AccessedByNative
    long mNativeLottieFaceHandle = 0L;

    /**
     * There are nine handles in all, and no Java code here writes any of them after the zero
     * initializer, so any other value can only come from native code.
     */
    @AccessedByNative
    long mNativeLottieHandle = 0L;

    /**
     * Construction makes no native call, so all handles are still 0L until a wrapper such as
     * nativeCreateEffectEngine runs.
     */
    public EffectJniBase() {
    }

    @WorkerThread
    public static boolean nativeIsAlgoSystemEnabled() {
        // If loading the library for the AlgoSystemCheck scene reports failure, the native call is
        // skipped and the answer is false, because calling into an unloaded library would only
        // throw.
        if (EffectSoLoad.loadSoForScene(EffectSoLoad.Scene.AlgoSystemCheck)) {
            try {
                // Any Throwable, including an UnsatisfiedLinkError if the symbol is still missing
                // after the load, is reported and mapped to false, so callers only ever get a
                // boolean.
                return _isAlgoSystemEnabled();
            } catch (Throwable t) {
                ExceptionReporter.getInstance().reportWithTag(t, TAG);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Seven natives, this one and the next six, are public. _setDebugConfig, _setFilterMode and
     * _setTexturePeriodCacheSize also have catch-and-report wrappers below. _parseEffectPath,
     * _getUseGpuTaskAlign, _setUseGpuTaskAlign and _cacheImageObject have none, so their errors go
     * straight to whoever calls them.
     */
    public native void _setDebugConfig(List<Boolean> debugConfig);

    public native boolean _parseEffectPath(String effectPath);

    /**
     * This getter and _setUseGpuTaskAlign declare throws Throwable, so Java makes any direct
     * caller catch or declare it. _parseEffectPath and _setDebugConfig declare nothing, so a
     * caller compiles without a handler.
     */
    public native boolean _getUseGpuTaskAlign() throws Throwable;

    public native void _setUseGpuTaskAlign(boolean useGpuTaskAlign) throws Throwable;

    public native void _setFilterMode(int filterMode) throws Throwable;

    public native void _setTexturePeriodCacheSize(float cacheSize);

    /**
     * Static natives receive no instance, so this one cannot read this object's handle fields and
     * depends only on the library being loaded.
     */
    public static native boolean _cacheImageObject(String imagePath);

    /**
     * Reached only through nativeIsAlgoSystemEnabled, and only after its scene load has succeeded.
     */
    private static native boolean _isAlgoSystemEnabled() throws Throwable;

    /**
     * From here to the end of the native list, each method is private, declares throws Throwable,
     * and is reached only through its public wrapper below. Changing a parameter list here changes
     * the JNI signature, so the native side must change with it.
     */
    private native int _draw(int texId, int width, int height, int timeStamp) throws Throwable;

    private native int _createEffectEngine() throws Throwable;

    private native void _destroyEffectEngine() throws Throwable;

    private native int _setLuaPath(String luaPath) throws Throwable;

    /**
     * Unlike _setEffectPath, this takes an effectType string along with the path and callback. The
     * native side receives all three unchanged.
     */
    private native int _addEffectPath(String resourcePath, String effectType, IEffectSdkCallback callback) throws Throwable;

    private native int _setEffectPath(String resourcePath, IEffectSdkCallback callback) throws Throwable;

    private native void _setFaceLandmark(ArrayList<FaceEngineOutput.FaceInfo> facePoints) throws Throwable;

    private native void _setGestureLandmark(ArrayList<GestureEngineOutput.HandInfo> gesturePoints) throws Throwable;

    private native float _getBeautyParams(int beautyType) throws Throwable;

    private native void _setBeautyParams(int beautyType, float level) throws Throwable;

    private native int _setGeneralFilter(String generalFilterPath) throws Throwable;

    private native int _setGeneralTransition(String fromImgPath, String toImgPath, int easingMode, float durationSecond) throws Throwable;

    private native void _setFilterIntensity(float intensity) throws Throwable;

    private native float _getFilterIntensity() throws Throwable;

    private native int _setStyleEffectPath(String styleEffectPath, IEffectSdkCallback callback) throws Throwable;

    private native void _setStyleEffectIntensity(double intensity) throws Throwable;

    private native int _setSkinBeautifyPath(String skinBeautifyPath) throws Throwable;

    private native int _setFaceReshapePath(String faceReshapePath) throws Throwable;

    private native int _setFacialFilterPath(String facialFilterPath) throws Throwable;

    private native int _setImageProcessResPath(String imageProcessResPath) throws Throwable;

    private native int _setCommonPackagePath(String commonPackagePath, boolean replaceImgEnable) throws Throwable;

    private native int _setBuildInResDirPath(String buildInResDirPath) throws Throwable;

    private native void _startEffect() throws Throwable;

    private native void _resetEffect() throws Throwable;

    private native void _stopEffect() throws Throwable;

    private native void _setFaceDetectEnable(boolean enable) throws Throwable;

    private native void _openLandmark(boolean enable) throws Throwable;

    private native void _openFaceBeautify(boolean enable) throws Throwable;

    private native void _openFaceLift(boolean enable) throws Throwable;

    private native void _enableBackgroundVideo(boolean enable) throws Throwable;

    private native void _setEnableMakeup(boolean enableMakeUp) throws Throwable;

    private native boolean _is3dSticker(String effectType) throws Throwable;

    private native void _removeEffect(String effectType) throws Throwable;

    private native void _effectPostEvent(int eventId) throws Throwable;

    private native void _setBizType(String bizType) throws Throwable;

    /**
     * Both longs carry the BeautyFlag and FeatureFlag annotations, which let lint check the
     * constants passed in. Java does no masking or checking and passes the values through.
     */
    private native void _configFeaturesDisabled(@BeautyFlag long disabledBeautyFlags, @FeatureFlag long disabledFeatureFlags) throws Throwable;

    private native boolean _isFeatureAvailable(@BeautyFlag long beautyFlag, @FeatureFlag long featureFlag) throws Throwable;

    private native float[] _getFacePoint() throws Throwable;

    private native void _setAudioCallback(IAudioFrameCallback callback) throws Throwable;

    /**
     * The list comes back as an object built by native code. Its wrapper returns null on a caught
     * Throwable, so an empty list and a failure are different results.
     */
    private native ArrayList<EffectEvent> _getEffectEvents() throws Throwable;

    private native int _getEffectNeedTrigger() throws Throwable;

    /**
     * Declared void, so the only way a result can come back is through the EffectRenderTimeInfo
     * the caller passes in.
     */
    private native void _getDrawTextureTimeCost(EffectRenderTimeInfo effectRenderTimeInfo) throws Throwable;

    private native void _setIRenderEngineInitCallback(IRenderEngineInitCallback callback) throws Throwable;

    private native boolean _getRequireFaceDetect() throws Throwable;

    private native boolean _getRequireBodyDetect() throws Throwable;

    private native boolean _getRequireGestureDetect() throws Throwable;

    private native boolean _getNeedAttrFacePoints() throws Throwable;

    private native boolean _getNeedQualityFacePoints() throws Throwable;

    private native boolean _getNeed240DenseFacePoints() throws Throwable;

    private native boolean _getNeed240DenseFacePointsByPath(String resourcePath) throws Throwable;

    private native boolean _getNeedLoad240DenseModel() throws Throwable;

    private native boolean _getNeedLoad240DenseModelByPath(String resourcePath) throws Throwable;

    private native GestureEngineInput.GestureEngineContext _getGestureModelInfo() throws Throwable;

    private native void _setImageSegment(SegmentEngineOutput.SegmentInfo segSet, int textureId, int timestamp) throws Throwable;

    private native void _setAipinData(EngineOutput output) throws Throwable;

    private native void _setDeviceLevel(int deviceLevel) throws Throwable;

    private native void _setRenderConfig(RenderConfig config) throws Throwable;

    private native void _openImageEnhance(boolean enable) throws Throwable;

    private native int _setEnhanceParamForAdjust(int type, float intensity) throws Throwable;

    private native float _getEnhanceParamForAdjust(int type) throws Throwable;

    /**
     * Size, buffer format and the two mode flags go to native code together in one call. Java
     * checks none of them, so a width of 0 arrives as 0.
     */
    private native void _initEffectEngineWithAlgo(int width, int height, int surfaceBufferFormat, boolean processVideoMode, boolean autoDrawTexture) throws Throwable;

    private native void _setLoopEnable(boolean enable) throws Throwable;

    private native void _unregisterEffectEventCallback() throws Throwable;

    private native void _registerEffectEventCallback(String[] eventKeys, EffectEventCallback callback) throws Throwable;

    private native int _postEventByEventManager(String name, EffectEventData eventData) throws Throwable;

    private native boolean _isSkinBeautyUseFaceMask() throws Throwable;

    private native boolean _hasGestureEffect(String name) throws Throwable;

    private native void _setSkinBeautyFaceMaskEnable(boolean enable) throws Throwable;

    private native String _parseEnhanceResForProcessPath(EnhanceParseEntity enhanceParseEntity) throws Throwable;

    /**
     * Passes the native int straight through, or returns -1 after a caught Throwable. Every int
     * wrapper uses -1 as its fallback except nativeGetEffectNeedTrigger, which uses 0.
     */
    public int nativeCreateEffectEngine() {
        try {
            return this._createEffectEngine();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    /**
     * Like every void wrapper here, a failure is only reported, and the caller gets no signal that
     * the native call threw.
     */
    public void nativeSetIRenderEngineInitCallback(IRenderEngineInitCallback callback) {
        try {
            this._setIRenderEngineInitCallback(callback);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * Returns the native status, or -1 after a caught Throwable. The path string is not checked in
     * Java, so null or empty values reach native code as they are.
     */
    public int nativeSetLuaPath(String luaPath) {
        try {
            return this._setLuaPath(luaPath);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    public int nativeSetImageProcessResPath(String imageProcessResPath) {
        try {
            return this._setImageProcessResPath(imageProcessResPath);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    /**
     * effectType is a plain String, just as in nativeIs3dSticker and nativeRemoveEffect. The
     * return is the native int, or -1 after a caught Throwable.
     */
    public int nativeAddEffectPath(String resourcePath, String effectType, IEffectSdkCallback callback) {
        try {
            return this._addEffectPath(resourcePath, effectType, callback);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    public int nativeSetEffectPath(String resourcePath, IEffectSdkCallback callback) {
        try {
            return this._setEffectPath(resourcePath, callback);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    /**
     * The ArrayList is handed to native code as it is, with no copy or null check here, so changes
     * the caller makes while the call is in progress are not guarded against.
     */
    public void nativeSetFaceLandmark(ArrayList<FaceEngineOutput.FaceInfo> facePoints) {
        try {
            this._setFaceLandmark(facePoints);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeSetGestureLandmark(ArrayList<GestureEngineOutput.HandInfo> gesturePoints) {
        try {
            this._setGestureLandmark(gesturePoints);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * A caught Throwable yields 0.0F, so a caller that must tell this apart from a real level of
     * zero has only the report to go on.
     */
    public float nativeGetBeautyParams(int beautyType) {
        try {
            return this._getBeautyParams(beautyType);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return 0.0F;
        }
    }

    public void nativeSetBeautyParams(int beautyType, float level) {
        try {
            this._setBeautyParams(beautyType, level);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public int nativeSetGeneralFilter(String generalFilterPath) {
        try {
            return this._setGeneralFilter(generalFilterPath);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    /**
     * easingMode and durationSecond pass through unchecked. For example, a duration of -1.5F
     * reaches native code as -1.5F. The result is the native int, or -1 after a caught Throwable.
     */
    public int nativeSetGeneralTransition(String fromImgPath, String toImgPath, int easingMode, float durationSecond) {
        try {
            return this._setGeneralTransition(fromImgPath, toImgPath, easingMode, durationSecond);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    public void nativeSetFilterIntensity(float intensity) {
        try {
            this._setFilterIntensity(intensity);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * Falls back to 0.0F after a caught Throwable, the same float fallback used by
     * nativeGetBeautyParams and nativeGetEnhanceParamForAdjust.
     */
    public float nativeGetFilterIntensity() {
        try {
            return this._getFilterIntensity();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return 0.0F;
        }
    }

    public int nativeSetStyleEffectPath(String styleEffectPath, IEffectSdkCallback callback) {
        try {
            return this._setStyleEffectPath(styleEffectPath, callback);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    /**
     * Takes a double, while the other intensity setters here take a float; the value is passed
     * through without narrowing.
     */
    public void nativeSetStyleEffectIntensity(double intensity) {
        try {
            this._setStyleEffectIntensity(intensity);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public int nativeSetSkinBeautifyPath(String skinBeautifyPath) {
        try {
            return this._setSkinBeautifyPath(skinBeautifyPath);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    public int nativeSetFaceReshapePath(String faceReshapePath) {
        try {
            return this._setFaceReshapePath(faceReshapePath);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    public int nativeSetFacialFilterPath(String facialFilterPath) {
        try {
            return this._setFacialFilterPath(facialFilterPath);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    /**
     * replaceImgEnable is forwarded alongside the path in the same call. The result is the native
     * int, or -1 after a caught Throwable.
     */
    public int nativeSetCommonPackagePath(String commonPackagePath, boolean replaceImgEnable) {
        try {
            return this._setCommonPackagePath(commonPackagePath, replaceImgEnable);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    public int nativeSetBuildInResDirPath(String buildInResDirPath) {
        try {
            return this._setBuildInResDirPath(buildInResDirPath);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    /**
     * Start, reset and stop are independent calls: Java tracks no started or stopped state, so
     * calling them out of order or twice is left to native code.
     */
    public void nativeStartEffect() {
        try {
            this._startEffect();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeResetEffect() {
        try {
            this._resetEffect();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeStopEffect() {
        try {
            this._stopEffect();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * Called per frame with a texture id, the frame size and an int timestamp. On failure it
     * reports and returns -1, so a fault that repeats produces one report for each frame drawn.
     */
    public int nativeDraw(int texId, int width, int height, int timeStamp) {
        try {
            return this._draw(texId, width, height, timeStamp);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    /**
     * This and the open and enable toggles below each pass one boolean unchanged. A failure leaves
     * the caller unaware that the setting was not applied.
     */
    public void nativeSetFaceDetectEnable(boolean enable) {
        try {
            this._setFaceDetectEnable(enable);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeOpenLandmark(boolean enable) {
        try {
            this._openLandmark(enable);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeOpenFaceBeautify(boolean enable) {
        try {
            this._openFaceBeautify(enable);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeOpenFaceLift(boolean enable) {
        try {
            this._openFaceLift(enable);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeOpenImageEnhance(boolean enable) {
        try {
            this._openImageEnhance(enable);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeEnableBackgroundVideo(boolean enable) {
        try {
            this._enableBackgroundVideo(enable);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeSetEnableMakeup(boolean enableMakeUp) {
        try {
            this._setEnableMakeup(enableMakeUp);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * A caught Throwable reads as false, the same as a non-3D answer.
     */
    public boolean nativeIs3dSticker(String effectType) {
        try {
            return this._is3dSticker(effectType);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return false;
        }
    }

    public void nativeRemoveEffect(String effectType) {
        try {
            this._removeEffect(effectType);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * This method writes no handle field itself, so any change to the handles after destruction
     * can only come from native code.
     */
    public void nativeDestroyEffectEngine() {
        try {
            this._destroyEffectEngine();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * Returns null after a caught Throwable, so callers must null-check before reading
     * coordinates.
     */
    public float[] nativeGetFacePoint() {
        try {
            return this._getFacePoint();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return null;
        }
    }

    public void nativeEffectPostEvent(int eventId) {
        try {
            this._effectPostEvent(eventId);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeSetBizType(String nativeSetBizType) {
        try {
            this._setBizType(nativeSetBizType);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * Disabled-feature flags go through as given. Java keeps no copy, so nativeIsFeatureAvailable
     * asks native code each time rather than a local cache.
     */
    public void nativeConfigFeaturesDisabled(@BeautyFlag long disabledBeautyFlags, @FeatureFlag long disabledFeatureFlags) {
        try {
            this._configFeaturesDisabled(disabledBeautyFlags, disabledFeatureFlags);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * Unlike the other boolean queries, which fall back to false, a caught Throwable here reports
     * the feature as available by returning true.
     */
    public boolean nativeIsFeatureAvailable(@BeautyFlag long beautyFlag, @FeatureFlag long featureFlag) {
        try {
            return this._isFeatureAvailable(beautyFlag, featureFlag);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return true;
        }
    }

    public void nativeSetAudioCallback(IAudioFrameCallback callback) {
        try {
            this._setAudioCallback(callback);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * Null after a caught Throwable. A successful call returns whatever list native code built,
     * which can be empty.
     */
    public ArrayList<EffectEvent> nativeGetEffectEvents() {
        try {
            return this._getEffectEvents();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return null;
        }
    }

    @Deprecated
    public int nativeGetEffectNeedTrigger() {
        try {
            return this._getEffectNeedTrigger();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return 0;
        }
    }

    /**
     * Errors are reported and swallowed, so the passed object can be left unfilled after a failure
     * and the caller cannot tell.
     */
    public void nativeGetDrawTextureTimeCost(EffectRenderTimeInfo effectRenderTimeInfo) {
        try {
            this._getDrawTextureTimeCost(effectRenderTimeInfo);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * This and the following detection queries return false after a caught Throwable, so a failure
     * reads as the requirement being off.
     */
    public boolean nativeGetRequireFaceDetect() {
        try {
            return this._getRequireFaceDetect();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return false;
        }
    }

    public boolean nativeGetRequireBodyDetect() {
        try {
            return this._getRequireBodyDetect();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return false;
        }
    }

    public boolean nativeGetRequireGestureDetect() {
        try {
            return this._getRequireGestureDetect();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return false;
        }
    }

    public boolean nativeGetNeedAttrFacePoints() {
        try {
            return this._getNeedAttrFacePoints();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return false;
        }
    }

    public boolean nativeGetNeedQualityFacePoints() {
        try {
            return this._getNeedQualityFacePoints();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return false;
        }
    }

    public boolean nativeGetNeed240DenseFacePoints() {
        try {
            return this._getNeed240DenseFacePoints();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return false;
        }
    }

    /**
     * The ByPath variants ask about the given resource path, while the plain forms take no
     * argument. Both fall back to false.
     */
    public boolean nativeGetNeed240DenseFacePointsByPath(String resourcePath) {
        try {
            return this._getNeed240DenseFacePointsByPath(resourcePath);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return false;
        }
    }

    public boolean nativeGetNeedLoad240DenseModel() {
        try {
            return this._getNeedLoad240DenseModel();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return false;
        }
    }

    public boolean nativeGetNeedLoad240DenseModelByPath(String resourcePath) {
        try {
            return this._getNeedLoad240DenseModelByPath(resourcePath);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return false;
        }
    }

    /**
     * Null after a caught Throwable. Callers must check for null before using the context.
     */
    public GestureEngineInput.GestureEngineContext nativeGetGestureModelInfo() {
        try {
            return this._getGestureModelInfo();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return null;
        }
    }

    /**
     * The segment info, texture id and int timestamp are forwarded together in one call, with no
     * checks in Java.
     */
    public void nativeSetImageSegment(SegmentEngineOutput.SegmentInfo segSet, int textureId, int timestamp) {
        try {
            this._setImageSegment(segSet, textureId, timestamp);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * The EngineOutput object is passed to native code as it is; nothing in Java reads or copies
     * it first.
     */
    public void nativeSetAipinData(EngineOutput output) {
        try {
            this._setAipinData(output);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeSetDeviceLevel(int deviceLevel) {
        try {
            this._setDeviceLevel(deviceLevel);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeSetRenderConfig(RenderConfig config) {
        try {
            this._setRenderConfig(config);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeSetLoopEnable(boolean enable) {
        try {
            this._setLoopEnable(enable);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * Same unchecked forwarding as _initEffectEngineWithAlgo. A failure is only reported, so an
     * engine can be left uninitialized with no sign given to the caller.
     */
    public void nativeInitEffectEngineWithAlgo(int width, int height, int surfaceBufferFormat, boolean processVideoMode, boolean autoDrawTexture) {
        try {
            this._initEffectEngineWithAlgo(width, height, surfaceBufferFormat, processVideoMode, autoDrawTexture);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * The keys array and callback go to native code together. The unregister wrapper takes no
     * keys, so Java has no way to drop a single key.
     */
    public void nativeRegisterEffectEventCallback(String[] eventKeys, EffectEventCallback callback) {
        try {
            this._registerEffectEventCallback(eventKeys, callback);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeUnregisterEffectEventCallback() {
        try {
            this._unregisterEffectEventCallback();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * Returns the native int, or -1 after a caught Throwable.
     */
    public int nativePostEventByEventManager(String name, EffectEventData eventData) {
        try {
            return this._postEventByEventManager(name, eventData);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }

    public boolean nativeIsSkinBeautyUseFaceMask() {
        try {
            return this._isSkinBeautyUseFaceMask();
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return false;
        }
    }

    /**
     * False after a caught Throwable, the same as a "no" answer for that name.
     */
    public boolean nativeHasGestureEffect(String name) {
        try {
            return this._hasGestureEffect(name);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return false;
        }
    }
    public void nativeSetSkinBeautyFaceMaskEnable(boolean enable) {
        try {
            this._setSkinBeautyFaceMaskEnable(enable);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * Here the null return sits after the catch rather than inside it, but the effect matches the
     * other wrappers: success returns from inside try, and only a caught Throwable falls through
     * to null.
     */
    public String nativeParseEnhanceResForProcessPath(EnhanceParseEntity enhanceParseEntity) {
        try {
            return this._parseEnhanceResForProcessPath(enhanceParseEntity);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
        return null;
    }
    /**
     * Returns the native status, or -1 after a caught Throwable. The type and intensity are not
     * range-checked in Java.
     */
    public int nativeSetEnhanceParamForAdjust(int type, float intensity) {
        try {
            return this._setEnhanceParamForAdjust(type, intensity);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
            return -1;
        }
    }
    /**
     * Same fall-through shape as nativeParseEnhanceResForProcessPath: only a caught Throwable
     * reaches the final 0.0f.
     */
    public float nativeGetEnhanceParamForAdjust(int type) {
        try {
            return this._getEnhanceParamForAdjust(type);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
        return 0.0f;
    }

    /**
     * _setDebugConfig declares no checked exception, but catching Throwable here still traps
     * unchecked exceptions and errors such as UnsatisfiedLinkError.
     */
    public void nativeSetDebugConfig(List<Boolean> debugConfig) {
        try {
            this._setDebugConfig(debugConfig);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    public void nativeSetFilterMode(int filterMode) {
        try {
            this._setFilterMode(filterMode);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }

    /**
     * Uses the same catch-and-report pattern as the native-prefixed wrappers despite its name. The
     * float goes to native code unchecked, so 0 or negative sizes arrive as they are.
     */
    public void setTexturePeriodCacheSize(float cacheSize) {
        try {
            this._setTexturePeriodCacheSize(cacheSize);
        } catch (Throwable t) {
            ExceptionReporter.getInstance().reportWithTag(t, TAG);
        }
    }
}
