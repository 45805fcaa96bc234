package com.valdanor.pinduoduo.volantis.kenithelper.support;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;

import app.tracker.TrackerHolder;

/**
 * 补丁加载的错误上报（模块 30093）。
 */
public final class KenitErrorReporter {
    private static final String TAG = "Upgrade.KenitErrorReporter";
    private static final int MODULE = 30093;

    private KenitErrorReporter() {
    }

    public static void report(int errorCode, @Nullable String message) {
        Logger.e(TAG, "report errorCode: %d, message: %s", errorCode, message);
        try {
            TrackerHolder.getEventTracker().reportError(new ErrorReportParams.ErrorReportParamsBuilder()
                    .setModule(MODULE).setErrorCode(errorCode).setErrorMsg(message).build());
        } catch (Throwable t) {
            Logger.e(TAG, "report failed: %s", t.toString());
        }
    }
}
