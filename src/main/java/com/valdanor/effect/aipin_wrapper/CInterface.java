/*
 * Host-side contract that the effect wrapper calls for configuration, experiments, logging, crash
 * reporting, fetching components and native libraries, scheduling tasks, tracking and bitmap
 * helpers. External forwards each method to an instance of it, and the engine-init code reports
 * stages and schedules work through it.
 */
package com.valdanor.effect.aipin_wrapper;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.algorithm.aipin_adapter.ApiContainer;
import com.valdanor.effect.aipin_wrapper.core.AipinDefinition;
import com.valdanor.effect.aipin_wrapper.core.AipinInitStage;
import com.valdanor.effect.aipin_wrapper.core.IAipinControlListener;
import com.valdanor.effect_core_api.foundation.IBitmapPool;

import effect.plugin.PluginLoader2;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CInterface {

  /**
   * Takes component IDs as varargs, so one call may add several; removeBlacklistComps mirrors it.
   */
  void addBlacklistComps(String... compIds);

  void removeBlacklistComps(String... compIds);

  String getConfiguration(@NonNull String key, @Nullable String defaultValue);

  String getEffectBizFromBusinessID(@NonNull String businessID);

  String getBizCodeFromEffectBiz(@NonNull String businessID);

  String getSceneFromEffectBiz(@NonNull String effectBiz);

  /**
   * Deprecated; effectBitmapPoolInstance takes the same bizType but returns an untyped Object.
   */
  @Deprecated
  IBitmapPool bitmapPoolInstance(int bizType);

  void d(String tag, String message);

  void e(String tag, String message);

  void e(String tag, String message, Object... format);

  void e(String tag, Throwable e);

  void i(String tag, String message);

  void i(String tag, String message, Object... format);

  String readFromFilePath(String configName);

  void gokuException(@NonNull Throwable throwable);

  void gokuException(@NonNull Throwable throwable, @NonNull String scene);

  /**
   * @param runnable 可能会 throw exception 的回调
   * @param scene    场景标识符
   */
  void gokuCall(@NonNull Runnable runnable, @NonNull String scene);

  void gokuCallIO(@NonNull Runnable runnable, @NonNull String scene);

  /**
   * Returns a boolean for registering the listener under key, while removal with the same key and
   * listener returns nothing.
   */
  boolean addAlmightyControlListener(@NonNull String key,
                                     @NonNull IAipinControlListener<Boolean> listener);

  void removeAlmightyControlListener(@NonNull String key,
                                     @NonNull IAipinControlListener<Boolean> listener);

  /**
   * External's overrides pass their own module and nonResident arguments into the scene and async
   * slots by position.
   */
  void fetchLatestComps(@NonNull List<String> comps, String scene,
                        @NonNull External.ComponentCallback callback, boolean async);

  void checkAndFetchSo(@NonNull List<String> requiredSo, @NonNull External.SoCallback callback,
                       String componentId, boolean async);

  void pnnDownload(boolean isAsync, @Nullable String deviceLevel,
                   @NonNull External.PnnCallback<String> callback);

  boolean pnnLoad(@NonNull Context context);

  /**
   * createExifInterface declares IOException, and loadSo and pddLoadSo declare Throwable, so
   * callers of these must handle them.
   */
  ExifInterface createExifInterface(String fp) throws IOException;

  boolean isSOFileReady(@NonNull Context context, String soName);

  void loadSo(String soName) throws Throwable;

  void pddLoadSo(String path) throws Throwable;

  boolean isFlowControl(@NonNull String key, boolean defaultValue);

  String getExpValue(String key, String defaultValue);

  boolean isInternalEnvironment();

  boolean isDebug();

  boolean isForeground();

  /**
   * AipinPluginLoader runs its blocking plugin load through this, keyed by engine name.
   */
  void execute(@NonNull AipinDefinition.EngineName name, Runnable cmd);

  void postMainRunnable(String TAG, String name, Runnable runnable);

  /**
   * @param object         对象的监听
   * @param finalizeAction finalize 里执行
   */
  void finalizeWatcherRegister(@NonNull final Object object, @NonNull Runnable finalizeAction);

  String getSOCName();

  void cmtPBReportWithTags(long tagId, Map<String, String> tags,
                           Map<String, String> strTags, Map<String, Float> floatTags);

  /**
   * Declares a checked Exception, so creating the plugin loader can fail at the call site.
   */
  PluginLoader2<ApiContainer> createPluginLoader() throws Exception;

  void triggerTrack(@NonNull String trackId, @NonNull Map<String, String> trackParams);

  /**
   * AipinCallbackDelegate calls this with throughTrack true, while
   * AipinPluginLoader.prepareService passes false.
   */
  void reportAipinInitStage(@NonNull AipinInitStage initInfo, boolean throughTrack);

  Bitmap decodeFile(@NonNull String fp, @Nullable BitmapFactory.Options options);

  Object effectBitmapPoolInstance(int bizType);

  <T> T fromJson(final String fp, Class<T> typeClass);

  Application getApplication();

  Set<String> getUpdatingComps();

  int getDeviceBenchmarkLevel();

  String getComponentDir(String compId);
}
