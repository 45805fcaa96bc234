/*
 * Adapts the host-side CInterface for the effect wrapper by forwarding every CInterface method,
 * unchanged, to a static delegate. The delegate is whatever init last stored. If nothing was
 * stored when the private constructor first runs, it is an instance from
 * EffectFactory.createEffect. Holder exposes two entry points: impl, an External that forwards
 * through delegate, and implNew, a separate factory instance that the aipin_legacy engine-init
 * code uses directly and that init never replaces. The class also declares the callback types and
 * the fetch result used for component, native-library and Pnn downloads.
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

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import effect.bridge.EffectFactory;
import effect.plugin.PluginLoader2;

public final class External implements CInterface {
  /**
   * Shared by all External instances and read on every forwarded call; if neither init nor the
   * constructor has set it, any forwarded call throws NullPointerException.
   */
  public static CInterface delegate;

  /**
   * Replaces delegate unconditionally, even one the constructor already filled from the factory;
   * it has no effect on Holder.implNew.
   */
  public static void init(CInterface k) {
    delegate = k;
  }

  /**
   * Private, so the only instance is Holder.impl. It fills delegate from the factory only when
   * delegate is still null, so an earlier init call is kept.
   */
  private External() {
    if (delegate == null) {
      delegate = EffectFactory.createEffect();
    }
  }

  /**
   * onLocalSoCheckEnd reports the outcome of the local check along with the list of local
   * libraries, and onReady or onFailed carry the component ID.
   */
  public interface SoCallback {
    void onFailed(@NonNull String compID, @Nullable String msg);

    void onLocalSoCheckEnd(boolean successOrNot, @NonNull List<String> localSoList);

    void onReady(@NonNull String compID);
  }

  public interface ComponentCallback {
    void onFetchEnd(
        @NonNull String compID, @NonNull External.FetchResult result, @Nullable String msg);
  }

  public interface PnnCallback<T> {
    void callback(@Nullable T path);
  }

  /**
   * Outcome passed to ComponentCallback.onFetchEnd together with a nullable message.
   */
  public enum FetchResult {
    NO_UPDATE,
    SUCCESS,
    FAIL,
  }

  /**
   * Both fields are set together when Holder is first used. If delegate is still null at that
   * point, EffectFactory.createEffect runs twice: once inside new External() for delegate and once
   * for implNew, giving two separate instances.
   */
  public static class Holder {
    public static External impl = new External();
    /**
     * Calls through implNew skip delegate, so replacing delegate with init changes what
     * Holder.impl calls but not what implNew calls.
     */
    public static CInterface implNew = EffectFactory.createEffect();
  }

  @Override
  public void addBlacklistComps(String... compIds) {
    delegate.addBlacklistComps(compIds);
  }

  @Override
  public void removeBlacklistComps(String... compIds) {
    delegate.removeBlacklistComps(compIds);
  }

  @Override
  public String getConfiguration(@NonNull String key, @Nullable String defaultValue) {
    return delegate.getConfiguration(key, defaultValue);
  }

  @Override
  public String getEffectBizFromBusinessID(@NonNull String businessID) {
    return delegate.getEffectBizFromBusinessID(businessID);
  }

  /**
   * 根据 effectBiz 获得业务码
   */
  @Override
  public String getBizCodeFromEffectBiz(@NonNull String effectBiz) {
    return delegate.getBizCodeFromEffectBiz(effectBiz);
  }
  /**
   * 根据 effectBiz 获得场景
   */
  @Override
  public String getSceneFromEffectBiz(@NonNull String effectBiz) {
    return delegate.getSceneFromEffectBiz(effectBiz);
  }

  /**
   * 创建bitmap pool
   */
  @Override
  public IBitmapPool bitmapPoolInstance(int bizType) {
    // Deprecated in the interface; effectBitmapPoolInstance below forwards the untyped variant.
    return delegate.bitmapPoolInstance(bizType);
  }

  @Override
  public void d(String tag, String message) {
    delegate.d(tag, message);
  }

  @Override
  public void e(String tag, String message) {
    delegate.e(tag, message);
  }

  @Override
  public void e(String tag, String message, Object... format) {
    delegate.e(tag, message, format);
  }

  @Override
  public void e(String tag, Throwable e){
    delegate.e(tag, e);
  }
  @Override
  public void i(String tag, String message) {
    delegate.i(tag, message);
  }

  @Override
  public void i(String tag, String message, Object... format) {
    delegate.i(tag, message, format);
  }

  @Override
  public String readFromFilePath(String configName) {
    return delegate.readFromFilePath(configName);
  }

  @Override
  public void gokuException(@NonNull Throwable throwable) {
    delegate.gokuException(throwable);
  }

  public void proxyApollo() {
  }

  @Override
  public void gokuException(@NonNull Throwable throwable, @NonNull String tag) {
    delegate.gokuException(throwable, tag);
  }

  /**
   * @param runnable 可能会 throw exception 的回调
   * @param scene    场景标识符
   */
  @Override
  public void gokuCall(@NonNull Runnable runnable, @NonNull String scene) {
    // Any handling of exceptions thrown by runnable happens in the delegate; nothing here catches
    // them.
    delegate.gokuCall(runnable, scene);
  }

  @Override
  public void gokuCallIO(@NonNull Runnable runnable, @NonNull String scene) {
    delegate.gokuCallIO(runnable, scene);
  }

  @Override
  public boolean addAlmightyControlListener(
      @NonNull String key, @NonNull IAipinControlListener<Boolean> listener) {
    return delegate.addAlmightyControlListener(key, listener);
  }

  @Override
  public void removeAlmightyControlListener(
      @NonNull String key, @NonNull IAipinControlListener<Boolean> listener) {
    delegate.removeAlmightyControlListener(key, listener);
  }

  @Override
  public void fetchLatestComps(@NonNull List<String> comps, String module,
                               @NonNull ComponentCallback callback, boolean nonResident) {
    // module and nonResident fill the interface's scene and async parameters by position.
    delegate.fetchLatestComps(comps, module, callback, nonResident);
  }

  /**
   * 检查 So 是否已经存在，没有的话进行下载
   *
   * @param requiredSo 所需的 so 列表
   */
  @Override
  public void checkAndFetchSo(
      @NonNull List<String> requiredSo, @NonNull SoCallback callback, String module, boolean nonResident) {
    // Here module becomes the componentId argument and nonResident becomes the async flag.
    delegate.checkAndFetchSo(requiredSo, callback, module, nonResident);
  }

  @Override
  public void pnnDownload(
      boolean isAsync, @Nullable String device, @NonNull PnnCallback<String> callback) {
    delegate.pnnDownload(isAsync, device, callback);
  }

  @Override
  public boolean pnnLoad(@NonNull Context context) {
    return delegate.pnnLoad(context);
  }

  /**
   * @param filepath 生成 exif 信息的文件路径
   */
  @Override
  public ExifInterface createExifInterface(String filepath) throws IOException {
    // IOException from the delegate propagates to the caller unchanged.
    return delegate.createExifInterface(filepath);
  }

  @Override
  public boolean isSOFileReady(@NonNull Context context, String soName) {
    return delegate.isSOFileReady(context, soName);
  }

  @Override
  public void loadSo(String name) throws Throwable {
    // Throwable from the delegate is not caught here; the same holds for pddLoadSo.
    delegate.loadSo(name);
  }

  @Override
  public void pddLoadSo(String name) throws Throwable {
    delegate.pddLoadSo(name);
  }

  @Override
  public boolean isFlowControl(@NonNull String key, boolean defaultVal) {
    return delegate.isFlowControl(key, defaultVal);
  }

  @Override
  public String getExpValue(String key, String defaultVal) {
    return delegate.getExpValue(key, defaultVal);
  }

  @Override
  public boolean isInternalEnvironment() {
    return delegate.isInternalEnvironment();
  }

  @Override
  public boolean isDebug() {
    return delegate.isDebug();
  }

  @Override
  public boolean isForeground() {
    return delegate.isForeground();
  }

  @Override
  public void execute(@NonNull AipinDefinition.EngineName name, Runnable runnable) {
    delegate.execute(name, runnable);
  }

  @Override
  public void postMainRunnable(String TAG, String name, Runnable runnable) {
    delegate.postMainRunnable(TAG, name, runnable);
  }

  @Override
  public void finalizeWatcherRegister(@NonNull Object object, Runnable finalizeAction) {
    delegate.finalizeWatcherRegister(object, finalizeAction);
  }

  @Override
  public String getSOCName() {
    return delegate.getSOCName();
  }

  @Override
  public void cmtPBReportWithTags(
      long tagId,
      Map<String, String> tags,
      Map<String, String> strTags,
      Map<String, Float> floatTags) {
    delegate.cmtPBReportWithTags(tagId, tags, strTags, floatTags);
  }

  @Override
  public PluginLoader2<ApiContainer> createPluginLoader() throws Exception {
    // A checked Exception from creating the plugin loader reaches the caller unchanged.
    return delegate.createPluginLoader();
  }

  @Override
  public void triggerTrack(@NonNull String trackId, @NonNull Map<String, String> trackParams) {
    delegate.triggerTrack(trackId, trackParams);
  }

  @Override
  public void reportAipinInitStage(@NonNull AipinInitStage initInfo, boolean throughTrack) {
    // Forwards the stage and the track flag as given; nothing here copies or alters initInfo.
    delegate.reportAipinInitStage(initInfo, throughTrack);
  }

  @Override
  public Bitmap decodeFile(@NonNull String pathName, @Nullable BitmapFactory.Options options) {
    return delegate.decodeFile(pathName, options);
  }

  @Override
  @SuppressWarnings("all")
  public Object effectBitmapPoolInstance(int bizType) {
    return delegate.effectBitmapPoolInstance(bizType);
  }

  @Override
  public <T> T fromJson(String json, Class<T> typeClass) {
    // The parameter named json here fills the interface's fp argument and is passed on as-is.
    return delegate.fromJson(json, typeClass);
  }

  /**
   * 返回Application 实例
   */
  @Override
  public Application getApplication() {
    return delegate.getApplication();
  }

  @Override
  public Set<String> getUpdatingComps() {
    return delegate.getUpdatingComps();
  }

  @Override
  public int getDeviceBenchmarkLevel() {
    return delegate.getDeviceBenchmarkLevel();
  }

  /**
   * 获取特效组件的文件路径
   *
   * @param compId 组件id
   * @return 文件路径
   */
  @Override
  public String getComponentDir(String compId) {
    return delegate.getComponentDir(compId);
  }
}
