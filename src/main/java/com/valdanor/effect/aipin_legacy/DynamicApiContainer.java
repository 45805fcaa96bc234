/*
 * Acts as an ApiContainer whose create methods return reflection proxies, and supplies the static
 * helpers their handlers share. initContainer reports an init stage and asks AipinPluginLoader for
 * the plugin's container asynchronously, with a configured timeout. On success it hands the
 * container to the handler's callback and then runs the follow-up step. On failure it reports the
 * failure and notifies the delegate. Each stage is reported under the engine_plugin group, with a
 * load duration when a start time is given.
 */
package com.valdanor.effect.aipin_legacy;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.algorithm.aipin_adapter.ApiContainer;
import com.valdanor.algorithm.algo_system.IDetectManager;
import com.valdanor.algorithm.core.IFaceSwapEngine;
import com.valdanor.algorithm.detect_source.IPhotoTagEngine;
import com.valdanor.effect.aipin_wrapper.External;
import com.valdanor.effect.aipin_wrapper.core.AipinDefinition;
import com.valdanor.effect.aipin_wrapper.core.AipinInitStage;

import java.lang.reflect.Proxy;

import aipin.DnsManager;
import aipin.TagFactory;

/**
 * 用动态代理代替实际实现
 */
public class DynamicApiContainer implements ApiContainer {
    public static final String TAG = TagFactory.tagOf("DynamicProxyApiContainer");

    public static void reportInit(@NonNull AipinDefinition.EngineName engineName) {
        reportInitStage("init", engineName, -1);
    }

    public static void reportCancel(@NonNull AipinDefinition.EngineName engineName) {
        reportInitStage("cancel", engineName, -1);
    }

    /**
     * pluginLoadTimeMs is a start timestamp from elapsedRealtime, not a duration, and values of
     * zero or below skip the duration. Example: start 5000 and now 5750 give an fPluginLoadTime of
     * 750.
     */
    public static void reportInitStage(String result,
                                       @NonNull AipinDefinition.EngineName engineName, long pluginLoadTimeMs) {
        AipinInitStage data = new AipinInitStage();
        data.eReportGroup = "engine_plugin";
        data.eAlgoType = engineName.name();
        data.eReportResult = result;
        if (pluginLoadTimeMs > 0) {
            data.fPluginLoadTime = SystemClock.elapsedRealtime() - pluginLoadTimeMs;
        }
        External.Holder.implNew.reportAipinInitStage(data, true);
    }

    /**
     * Read once at class initialization, so later configuration changes are not seen by this
     * field.
     */
    public static final long prepareWaitTimeoutMs = loadPrepareWaitTimeoutMs();

    public static long loadPrepareWaitTimeoutMs() {
        String config =
                External.Holder.implNew.getConfiguration("AipinAlgoService.aipin_plugin_prepare_wait_timeoutMs",
                        null);
        if (config != null) {
            try {
                // The value is trimmed, so " 5000 " gives 5000. A non-number is reported and falls
                // back to 10000. Zero or negative values are returned as parsed.
                long timeoutMs = Long.parseLong(config.trim());
                return timeoutMs;
            } catch (Exception e) {
                External.Holder.implNew.gokuException(e, TAG);
            }
        }
        return 10000L;
    }

    /**
     * Unlike the timeout, this is read from configuration on every call. An unparsable value is
     * reported, and 30 is used.
     */
    public static int loadPhotoTagDefaultVersion() {
        String config =
                External.Holder.implNew.getConfiguration("AipinAlgoService.photo_tag_default_version",
                        null);
        if (config != null) {
            try {
                return Integer.parseInt(config.trim());
            } catch (Exception e) {
                External.Holder.implNew.gokuException(e, TAG);
            }
        }
        return 30;
    }

    public static void initContainer(
        @NonNull AipinDefinition.EngineName engineName, @NonNull DnsManager<ApiContainer> containerCallback,
        @Nullable Runnable transferFunc, @Nullable AipinCallbackDelegate finalCallback
    ) {
        // Every call reports and requests a load, even when the handler already holds an engine.
        // In that case accept leaves the existing engine in place and only the follow-up step runs
        // again.
        reportInit(engineName);

        final long pluginLoadStart = SystemClock.elapsedRealtime();
        AipinPluginLoader.getServiceAsync(engineName,
            prepareWaitTimeoutMs, new AipinPluginLoader.PluginLoadCallback() {
                @Override
                public void onLoaded(@NonNull ApiContainer service, String version) {
                    External.Holder.implNew.i(TAG, "create ApiContainer success:" + version);
                    reportInitStage("success", engineName, pluginLoadStart);
                    // accept must run before transferFunc because the follow-up step dereferences
                    // the engine that accept stores.
                    containerCallback.accept(service);
                    if (transferFunc != null) {
                        transferFunc.run();
                    }
                }

                @Override
                public void onError(int ret) {
                    reportInitStage("fail", engineName, pluginLoadStart);
                    External.Holder.implNew.e(TAG, "create ApiContainer fail:" + ret);
                    // transferFunc is not run on failure, so any queued calls stay queued.
                    if (finalCallback != null) {
                        finalCallback.initFailed(ret);
                    }
                }
            });
    }

    public static void cancelInit(AipinDefinition.EngineName engineName) {
        reportCancel(engineName);
    }

    public static String getTag() {
        return TAG;
    }

    public static int getPhotoTagDefaultVersion() {
        return loadPhotoTagDefaultVersion();
    }

    @Override
    @NonNull
    public IPhotoTagEngine createPhotoTagEngine() {
        // Each create call builds a fresh handler, and that handler's container callback
        // constructor starts its own plugin load.
        return (IPhotoTagEngine) Proxy.newProxyInstance(DynamicApiContainer.class.getClassLoader(),
                new Class[]{IPhotoTagEngine.class},
                new PhotoTagEngineHandler(this));
    }

    @Override
    @NonNull
    public IDetectManager createDetectManager() {
        return (IDetectManager) Proxy.newProxyInstance(DynamicApiContainer.class.getClassLoader(),
                new Class[]{IDetectManager.class},
                new DetectManagerHandler(this));
    }

    @Override
    @NonNull
    public IFaceSwapEngine createFaceSwapEngine() {
        return (IFaceSwapEngine) Proxy.newProxyInstance(DynamicApiContainer.class.getClassLoader(),
                new Class[]{IFaceSwapEngine.class},
                new FaceSwapEngineHandler(this));
    }
}
