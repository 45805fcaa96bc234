/*
 * Declares the engine contract that the factory returns, either backed directly or through a
 * caching proxy. Through the proxy, each call except draw may be recorded and answered by a
 * fallback until native libraries load.
 */
package com.valdanor.effect.render_engine_sdk;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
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
import com.valdanor.pinduoduo.effect.e_component.report.BasicReportStage;

import java.util.ArrayList;
import java.util.List;

import algo.system.AlgoSystem;

import app.effect3.EffectComponentLoader;

import effect.callback.RenderEffectCallback;

import init.EffectInitCallback;

/**
 * 特效引擎的JNI功能接口，大致可分为下面5类功能：
 * 1、与引擎运行控制相关的功能（比如初始化引擎，启动或停止）
 * 2、和相关美颜特效效果的设置
 * 3、算法的输入
 * 4、和绘制相关的功能
 * 5、回调
 */
@Keep
public interface GlProcessorJniService {

  //region 引擎运行控制相关

  @Deprecated
  void initEffectEngine(int width, int height);

  /**
   * Through the proxy, this name also matches the initEffectEngine prefix, so recorded setBizType
   * calls are replayed before it.
   */
  @Deprecated
  void initEffectEngineWihtAlgo(int width, int height, @NonNull EffectInitCallback releaseEffectRunnable, int skinMode, boolean enable3DFace, @Nullable BasicReportStage basicReportStage);

  @Deprecated
  void initEffectEngine(int width, int height, boolean enable3DFace);

  /**
   * Full init; the other initEffectEngine overloads and the EffectEngineHelper shortcuts all map
   * onto parameter subsets of this one.
   */
  void initEffectEngine(int width, int height,  @Nullable EffectInitCallback initCallback, int skinMode, boolean enable3DFace, boolean useOpenUrl, @Nullable BasicReportStage basicReportStage);

  void setUseGpuTaskAlign(boolean use);

  /**
   * EffectEngineHelper calls startEffect or stopEffect just before a path call, based on
   * useOpenUrl.
   */
  void startEffect();

  void stopEffect();

  void resetEffect();

  void destroyEffectEngine();

  void cameraStartRecord(boolean bSync);

  void cameraStopRecord();

  /**
   * Through a pending proxy, getters like this return the fallback delegate's values, not the
   * engine's.
   */
  int getEffectNeedTrigger();

  boolean getRequireFaceDetect();

  boolean getRequireBodyDetect();

  boolean getRequireGestureDetect();

  void setSceneId(int sceneId);

  void enableBackgroundVideo(boolean enable);

//endregion

  //region 美颜特效设置相关

  int setEffectPath(@NonNull String path, @Nullable RenderEffectCallback effectCallback);

  int setStyleEffectPath(@NonNull String path, @Nullable RenderEffectCallback renderEffectCallback);

  int setFaceReshapePath(@Nullable String path);

  int setSkinSmoothPath(@Nullable String path);

  int setBuildInResDirPath(@Nullable String path);

  /**
   * EffectEngineHelper never passes a null callbackKey; it substitutes "".
   */
  int addEffectPath(@NonNull String path, @Nullable String callbackKey, @Nullable RenderEffectCallback effectCallback);

  void removeEffectPath(@NonNull String path);

  @Nullable
  String getStyleEffectPath();

  double getStyleEffectIntensity();

  void setStyleEffectIntensity(double intensity);

  /**
   * Overload carrying useOpenUrl directly; EffectEngineHelper instead toggles
   * startEffect/stopEffect and calls the two-argument form.
   */
  int setEffectPath(@NonNull String path, RenderEffectCallback effectCallback, boolean useOpenUrl);

  int addEffectPath(@NonNull String path, String callbackKey, RenderEffectCallback effectCallback, boolean useOpenUrl);

  /**
   * The proxy matches this method by name and replays it ahead of any initEffectEngine* call, so
   * the scene is applied before init.
   */
  void setBizType(@NonNull String scene);

  @Nullable
  String getLastFilterName();

  void setFilterMode(int mode);

  float getFilterIntensity();

  void setFilterIntensity(float intensity);

  void setGeneralFilter(@Nullable String path);

  boolean isSkinBeautyUseFaceMask();

  void setSkinBeautyFaceMaskEnable(boolean enable);

  void setEnableMakeup(boolean makeup);

  float getWhiteLevel();

  void setWhiteLevel(float intensity);

  float getSkinGrindLevel();

  void setSkinGrindLevel(float intensity);

  float getBeautyParams(int type);

  void setBeautyParams(int type, float intensity);

  float getFaceLiftIntensity();

  void setFaceLiftIntensity(float intensity);

  float getBigEyeIntensity();

  void setBigEyeIntensity(float intensity);

  void openFaceLift(boolean enable);

  boolean getUseGpuTaskAlign();

  void setGeneralTransition(@NonNull String transName, @NonNull String resRoot, int zOrderAll, float enableUIAudio);

  /**
   * Recorded while the proxy is pending, so the callback reaches the real engine only when
   * recorded calls are replayed.
   */
  void registerEffectEventCallback(@Nullable EffectEventCallback eventCallback);

  int postEventByEventManager(@NonNull String eventId, @NonNull EffectEventData eventData);

  void setRenderConfig(@Nullable RenderConfig renderConfig);

  /**
   * Both arguments are flag masks (BeautyFlag and FeatureFlag) naming the features to disable.
   */
  void configFeaturesDisabled(@BeautyFlag long disableBeautyFeatures, @FeatureFlag long disableFilterFeatures);

  boolean isFeatureAvailable(@BeautyFlag long beautyFeature, @FeatureFlag long filterFeature);

  boolean getNeedLoad240DenseModel();

  boolean getNeed240DenseFacePoints();

  @NonNull
  String getEffectRenderEngineType();

  boolean getUseNewSmoothSkin();

  boolean getNeedQualityFacePoints();

  int getEffectSDKVersion();

  void openFaceBeautify(boolean open);

  void openLandmark(boolean open);

  void openImageEnhance(boolean open);

  boolean luaVmStatus();

  boolean getGestureEffectStatus(String resPath);

  boolean isUseNewFaceReshapeFilter();

  boolean getNeedAttrFacePoints();

  boolean is3dSticker(@NonNull String path);

  /**
   * Each list entry is one boolean debug switch.
   */
  void setDebugConfig(@NonNull List<Boolean> items);

  /**
   * Per-path variant of the no-argument getNeedLoad240DenseModel.
   */
  boolean getNeedLoad240DenseModel(@NonNull String path);

  boolean getNeed240DenseFacePoints(@NonNull String path);

  //endregion

  //region 算法输入相关

  void setFaceDetectEnable(boolean enable);

  /**
   * Per-frame inputs like this are recorded while the proxy is pending and replayed in call order
   * at the first ready draw.
   */
  void setFaceLandmark_a(@Nullable ArrayList<FaceEngineOutput.FaceInfo> faceInfos);

  void setImageSegment(@Nullable SegmentEngineOutput.SegmentInfo segment, int width, int height);

  void setGestureLandmark(@Nullable ArrayList<GestureEngineOutput.HandInfo> handInfos);

  void setAipinData(@Nullable EngineOutput output);

  /**
   * May return null, and returns the fallback's value while the proxy is pending.
   */
  @Nullable
  public GestureEngineInput.GestureEngineContext getGestureModelInfo();


  //endregion

  //region 绘制相关

  void draw(int textureId, int width, int height, int orientation);

  void setIRenderEngineInitCallback(@Nullable IRenderEngineInitCallback callBack);

  /**
   * The proxy treats every method named draw alike: it is never recorded, and the first draw after
   * readiness triggers the replay.
   */
  @Nullable
  Bitmap draw(@Nullable Bitmap bitmap, int width, int height);

  /**
   * Same as the four-argument texture draw, with a report stage that may be null.
   */
  void draw(int textureId, int width, int height, int orientation, @Nullable BasicReportStage basicReportStage);

  void setComponentLoad(@NonNull EffectComponentLoader loader);

  //endregion

  //region 事件回调相关
  void setAudioFrameCallback(@Nullable IAudioFrameCallback callBack);
  //endregion

  //region 算法能力获取

  /**
   * 获取人脸关键点
   */
  @Nullable
  float[] getFacePoints();

  /**
   * 获取特效事件
   */
  ArrayList<EffectEvent> getEffectEvents();

  /**
   * 获取绘制耗时信息
   **/
  void getDrawTextureTimeCost(@NonNull EffectRenderTimeInfo impl);

  /**
   * Nullable; through a pending proxy, the answer comes from the fallback delegate.
   */
  @Nullable
  AlgoSystem getAlgoSystemJni();
  //endregion
}
