/*
 * Reports one backup decompression run of a single component to the Vita reporter as
 * "builtin_comp" events. onStart records wall-clock and thread CPU start times and sends a
 * decompressStart report. It also schedules a notFinish report for TIMEOUT_MS later. onSuccess or
 * onFail cancels that pending report, then sends decompressSucc with elapsed costs or
 * decompressFail with the message. Every report carries the normalized component id and the
 * perceive type given at construction. The start times and the pending report belong to the
 * instance, so onStart must come before onSuccess or onFail on the same instance.
 */
package com.valdanor.pinduoduo.arch.vita.backup;

import android.os.SystemClock;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;
import com.valdanor.pinduoduo.arch.vita.utils.MapBuilder2;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import java.util.Map;

public class BackupMonitorImpl implements BackupMonitor {

    private static final String TAG = "Vita.VitaBackupMonitor";

    private static final String KEY_EVENT = "event";
    private static final String KEY_COMP_ID = "compId";
    private static final String KEY_COST_TIME = "costTime";
    private static final String KEY_COST_CPU_TIME = "costCpuTime";
    private static final String KEY_PERCEIVE_TYPE = "perceiveType";
    private static final String KEY_ERR_MSG = "errMsg";

    /**
     * 超过此时间未上报成功则上报-已经完成TIMEOUT_MS毫秒之后，补齐-notFinish
     */
    private static final long TIMEOUT_MS = 10 * 1000;

    /**
     * Zero until onStart runs, and onSuccess measures its costs against these values. Without
     * onStart, costTime would be the whole time since boot.
     */
    private long startTime;
    private long startCpuTime;
    private final String compId;
    private final String perceiveType;
    /**
     * Each instance has its own handler. The instance itself is the token that links the delayed
     * notFinish report to its later cancellation.
     */
    private final BizHandler handler;

    public BackupMonitorImpl(String compId, String perceiveType) {
        this.compId = compId;
        this.perceiveType = perceiveType;
        handler = HandlerBuilder.createCompat(ThreadBiz.BS);
    }

    /**
     * Runs on the handler only if neither onSuccess nor onFail cancelled it within TIMEOUT_MS. It
     * sends no cost values, only the event tags.
     */
    private void reportNotFinish() {
        Map<String, String> tagMap = MapBuilder2.of(KEY_EVENT, "notFinish")
                .put(KEY_COMP_ID, CompIdUtils.normalizeCompId(compId))
                .put(KEY_PERCEIVE_TYPE, perceiveType)
                .build();
        Logger.i(TAG, "reportNotFinish tagMap: %s", tagMap);
        VitaContext.getVitaReporter().onReport("builtin_comp", tagMap, null, null, null);
    }

    @Override
    public void onStart() {
        startTime = SystemClock.elapsedRealtime();
        // Thread CPU time counts only the calling thread. costCpuTime therefore reflects this
        // run's work only if onSuccess is called on the same thread.
        startCpuTime = SystemClock.currentThreadTimeMillis();

        // The deadline is computed on the uptimeMillis clock that handler scheduling uses, not on
        // the elapsedRealtime clock stored in startTime.
        handler.postAtTimeWithToken("Vita#reportBackup", () -> reportNotFinish(), this,
                SystemClock.uptimeMillis() + TIMEOUT_MS);
        Map<String, String> tagMap = MapBuilder2.of(KEY_EVENT, "decompressStart")
                .put(KEY_COMP_ID, CompIdUtils.normalizeCompId(compId))
                .put(KEY_PERCEIVE_TYPE, perceiveType)
                .build();
        Logger.i(TAG, "reportStart tagMap: %s", tagMap);
        VitaContext.getVitaReporter().onReport("builtin_comp", tagMap, null, null, null);
    }

    @Override
    public void onSuccess() {
        // Uses the same token as onStart, so the pending notFinish report is dropped before the
        // success report is sent.
        handler.removeCallbacksAndMessages(this);
        Map<String, String> tagMap = MapBuilder2.of(KEY_EVENT, "decompressSucc")
                .put(KEY_COMP_ID, CompIdUtils.normalizeCompId(compId))
                .put(KEY_PERCEIVE_TYPE, perceiveType)
                .build();
        // For example, onStart at elapsedRealtime 5000 and success at 7300 gives a costTime of
        // 2300 ms.
        Map<String, Long> longMap = MapBuilder2.of(KEY_COST_TIME, SystemClock.elapsedRealtime() - startTime)
                .put(KEY_COST_CPU_TIME, SystemClock.currentThreadTimeMillis() - startCpuTime)
                .build();
        Logger.i(TAG, "reportSucc tagMap: %s, longMap: %s", tagMap, longMap);
        VitaContext.getVitaReporter().onReport("builtin_comp", tagMap, null, null, longMap);
    }

    @Override
    public void onFail(String message) {
        // Cancels the pending notFinish the same way as onSuccess, so a failed run never also
        // reports notFinish.
        handler.removeCallbacksAndMessages(this);
        Map<String, String> tagMap = MapBuilder2.of(KEY_EVENT, "decompressFail")
                .put(KEY_COMP_ID, CompIdUtils.normalizeCompId(compId))
                .put(KEY_PERCEIVE_TYPE, perceiveType)
                .build();
        Map<String, String> extraMap = MapBuilder2.of(KEY_ERR_MSG, message)
                .build();
        Logger.i(TAG, "reportFail tagMap: %s, extraMap: %s", tagMap, extraMap);
        VitaContext.getVitaReporter().onReport("builtin_comp", tagMap, extraMap, null, null);
    }
}
