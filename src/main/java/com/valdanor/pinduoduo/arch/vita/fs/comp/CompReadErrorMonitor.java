/*
 * Reports component read errors to the Vita reporter under one fixed report id and logs each at
 * error level. Every method tags its event with an "errorType" entry beside the normalized
 * component id. Callers use these methods when they detect a read on the main thread, a component
 * that was never released, a failed validation, or a release timeout. The methods share no state.
 */
package com.valdanor.pinduoduo.arch.vita.fs.comp;

import android.util.Log;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.HashMap;
import java.util.Map;

public class CompReadErrorMonitor {
    private static final String LOG_TAG = "Vita.CompReadErrorMonitor";

    /**
     * One id covers every error type here; the "errorType" value in the string map is what tells
     * the events apart.
     */
    private static final long REPORT_ID = 91162L;

    public static void reportReadInMainThread(@NonNull String compId) {
        // Reports when the config center's flow-control check for this key passes (called with
        // true as its second argument) or the build is in debug mode; otherwise the call does
        // nothing.
        if (VitaContext.getConfigCenter().isFlowControl("ab_vita_report_read_in_main_thread_6180", true) || VitaContext.isDebug()) {
            Map<String, String> stringInfo = new HashMap<>();
            stringInfo.put("compId", CompIdUtils.normalizeCompId(compId));
            stringInfo.put("errorType", "onReadInMainThread");
            VitaContext.getVitaReporter().onReport(REPORT_ID, stringInfo, null, null, null);
            // The fresh Throwable carries the caller's stack into the log, showing which code read
            // on the main thread.
            Logger.e(LOG_TAG, String.format("onReadInMainThread, compId: %s", compId), new Throwable());
        }
    }

    public static void reportReadUnReleaseWhenFinalize(@NonNull String compId) {
        if (VitaContext.isDebug()) {
            // In debug builds the failure is thrown on a pool thread rather than the caller's, so
            // the report below still runs on the calling thread.
            ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "CompReadErrorMonitor#onReadUnReleaseWhenFinalize", () -> failUnreleased(compId));
        }

        Map<String, String> stringInfo = new HashMap<>();
        stringInfo.put("compId", CompIdUtils.normalizeCompId(compId));
        stringInfo.put("errorType", "onReadUnReleaseWhenFinalize");
        VitaContext.getVitaReporter().onReport(REPORT_ID, stringInfo, null, null, null);
        Logger.e(LOG_TAG, "onReadUnReleaseWhenFinalize, compId: %s", compId);
    }

    public static void reportReadValidateFail(@NonNull String compId, @NonNull String errorMsg) {
        Map<String, String> stringInfo = new HashMap<>();
        stringInfo.put("compId", CompIdUtils.normalizeCompId(compId));
        stringInfo.put("errorType", "onReadValidateFail");

        Map<String, String> additionalInfo = new HashMap<>();
        additionalInfo.put("errorMsg", errorMsg);
        // The error message goes into the third argument map, separate from the string map that
        // holds the id and the type.
        VitaContext.getVitaReporter().onReport(REPORT_ID, stringInfo, additionalInfo, null, null);
        Logger.e(LOG_TAG, "onReadError, compId: %s, errorMsg: %s", compId, errorMsg);
    }

    public static void reportReadUnReleaseTimeout(@NonNull String compId, @NonNull Throwable throwable) {
        Map<String, String> stringInfo = new HashMap<>();
        stringInfo.put("compId", CompIdUtils.normalizeCompId(compId));
        stringInfo.put("errorType", "onReadUnReleaseTimeout");

        Map<String, String> additionalInfo = new HashMap<>();
        // Log.getStackTraceString flattens the stack trace to text so it fits a string-valued map.
        additionalInfo.put("throwable", Log.getStackTraceString(throwable));
        VitaContext.getVitaReporter().onReport(REPORT_ID, stringInfo, additionalInfo, null, null);
        Logger.e(LOG_TAG, String.format("onReadUnReleaseTimeout, compId: %s", compId), throwable);
    }


    /**
     * Always throws; its only use is as the debug-mode task posted by
     * reportReadUnReleaseWhenFinalize.
     */
    private static void failUnreleased(String compId) {
        throw new RuntimeException(String.format("detect VitaComp of: %s did not release", compId));
    }
}
