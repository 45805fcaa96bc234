/*
 * Obtains the engine ApiContainer from the plugin API loader. If a container already exists,
 * getServiceAsync hands it back at once. Otherwise it queues loadService on the engine executor,
 * which blocks in prepareService up to the wait limit and reports a plugin-prepare stage with
 * timing. It then delivers either the container or a fixed error code to the callback.
 */
package com.valdanor.effect.aipin_legacy;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.algorithm.aipin_adapter.ApiContainer;
import com.valdanor.effect.aipin_wrapper.External;
import com.valdanor.effect.aipin_wrapper.core.AipinDefinition;
import com.valdanor.effect.aipin_wrapper.core.AipinInitStage;

import aipin.PluginApiLoader;

public class AipinPluginLoader {

    /**
     * @param name         引擎名称
     * @param waitTimeMS   等待上限
     * @param loadCallback 回调
     */
    public static void getServiceAsync(@NonNull AipinDefinition.EngineName name,
                                       long waitTimeMS,
                                       @NonNull PluginLoadCallback loadCallback) {
        ApiContainer container = PluginApiLoader.getInstance().getService();
        /*
         * 快速路径，避免无意义切线程
         */
        if (container != null) {
            loadCallback.onLoaded(container, AipinCallbackDelegate.AipinSource.KEY_PLUGIN);
            return;
        }

        // The blocking load runs inside the Runnable given to execute, so the callback is invoked
        // wherever that executor runs it, not within this call.
        External.Holder.implNew
                .execute(name, () -> {
                    loadService(waitTimeMS, loadCallback);
                });
    }

    /**
     * 同步阻塞加载引擎
     *
     * @param waitTimeMS 等待上限
     */
    @Nullable
    public static ApiContainer prepareService(long waitTimeMS) {
        long startTime = SystemClock.elapsedRealtime();
        int errCode = PluginApiLoader.getInstance().prepareIfNeed(waitTimeMS);
        AipinInitStage stage = new AipinInitStage();
        stage.eReportGroup = AipinCallbackDelegate.ReportGroup.KEY_PLUGIN_PREPARE;
        stage.fPluginLoadTime = SystemClock.elapsedRealtime() - startTime;
        stage.fPluginWaitTime = waitTimeMS;
        // The wait flag is true only for a positive limit, so a limit of 0 or a negative value
        // reports false.
        stage.ePluginWaitFlag = waitTimeMS > 0;
        stage.errorCode = errCode;
        External.Holder.implNew.reportAipinInitStage(stage, false);
        // The container is read again after preparing and may still be null; loadService decides
        // failure from this value, not from errCode.
        return PluginApiLoader.getInstance().getService();
    }

    public static void loadService(long waitTimeMS, PluginLoadCallback callback) {
        ApiContainer prepareCon = prepareService(waitTimeMS);
        if (prepareCon != null) {
            callback.onLoaded(prepareCon, AipinCallbackDelegate.AipinSource.KEY_PLUGIN);
        } else {
            callback.onError(40023);
        }
    }

    public interface PluginLoadCallback {
        void onLoaded(@NonNull ApiContainer container, String source);

        void onError(int errCode);
    }

    public static ApiContainer createContainer() {
        return new DynamicApiContainer();
    }
}
