/*
 * Wraps an optional engine-init callback so that init stages are reported. The constructor records
 * a start time, fills the group, algorithm type and business type into initStage, and reports a
 * separate "init" stage at once. Later, initSuccess or initFailed stamps the result, error code
 * and elapsed time onto initStage and reports it. It then forwards to the wrapped callback if one
 * was given.
 */
package com.valdanor.effect.aipin_legacy;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect.aipin_wrapper.External;
import com.valdanor.effect.aipin_wrapper.core.AipinDefinition;
import com.valdanor.effect.aipin_wrapper.core.AipinInitStage;
import com.valdanor.effect.aipin_wrapper.core.EngineInitParam;
import com.valdanor.effect.aipin_wrapper.core.IAipinInitAndWaitCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import aipin.TagFactory;

/**
 * 记录aipin init 相关信息，埋点
 */
public class AipinCallbackDelegate implements IAipinInitAndWaitCallback {
    public static final String TAG = TagFactory.tagOf("AipinCallbackDelegate");

    @Nullable
    public final IAipinInitAndWaitCallback callback;
    public final long startTime;
    /**
     * Shared between the constructor and reportResult; each reportResult call overwrites its
     * result fields and reports the same object again.
     */
    public final AipinInitStage initStage = new AipinInitStage();

    public AipinCallbackDelegate(String eReportGroup, @NonNull EngineInitParam param,
                                 @Nullable IAipinInitAndWaitCallback callback) {
        this.callback = callback;
        this.startTime = SystemClock.elapsedRealtime();
        /*
         * 请求引擎开始
         */
        initStage.eReportGroup = eReportGroup;
        initStage.eAlgoType = AipinDefinition.EngineType.formatAlgoType(param.getAlgoType());
        initStage.eBizType = param.getBiztype();
        AipinInitStage startStage = AipinInitStage.copyOf(initStage);
        startStage.eReportResult = "init";
        startStage.eIsForeground = External.Holder.implNew.isForeground();
        External.Holder.implNew.reportAipinInitStage(startStage, true);
    }

    public final void reportResult(String result, int errCode) {
        initStage.errorCode = errCode;
        // Elapsed time since construction on the monotonic clock; for example, built at 1000 ms
        // and finished at 1450 ms gives 450.
        initStage.fDuration = SystemClock.elapsedRealtime() - startTime;
        /*
         * 请求引擎结束
         */
        initStage.eReportResult = result;
        External.Holder.implNew.reportAipinInitStage(initStage, true);
    }


    @Override
    public void initSuccess() {
        reportResult("success", 0);
        // The wrapped callback may be null; the result is still reported without it.
        if (callback != null) {
            callback.initSuccess();
        }
    }

    @Override
    public void initFailed(int errCode) {
        reportResult("fail", errCode);
        if (callback != null) {
            callback.initFailed(errCode);
        }
    }

    @Override
    public void onDownload() {

    }


    /**
     * Source-only annotations used here as holders for string constants; KEY_PLUGIN_PREPARE is the
     * group that AipinPluginLoader.prepareService reports under.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportGroup {
        String KEY_INIT = "engine_init";
        String KEY_DETECT = "engine_detect";
        String KEY_PRELOAD = "engine_preload";
        String KEY_PLUGIN = "engine_plugin";
        String KEY_PLUGIN_PREPARE = "engine_plugin_prepare";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AipinSource {
        String KEY_HOST = "HOST";
        String KEY_PLUGIN = "PLUGIN";
    }
}
