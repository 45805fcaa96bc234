/*
 * Inspects one ApplicationExitInfo record and reports an exit_crash event when the system recorded
 * the exit as REASON_OTHER with a description containing "Can't deliver broadcast". onExitInfo is
 * the entry point and applies the crash config switch, then checkBroadcastDeliverError does the
 * matching and the report. The only state is a lazily created singleton.
 */
package com.valdanor.pinduoduo.apm.crash.processexit;

import android.app.ApplicationExitInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import apm.core.PapmLog;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

/**
 * 处理异常退出原因
 */
public class ExceptionExitReasonProcessor {

    private static final String TAG = "Papm.ExceptionExitReasonProcessor";
    // 单例
    public static volatile ExceptionExitReasonProcessor instance = null;


    /**
     * Double-checked locking on the volatile field, so only one instance is created even when
     * several threads make the first call together.
     */
    public static ExceptionExitReasonProcessor getInstance() {
        if (instance == null) {
            synchronized (ExceptionExitReasonProcessor.class) {
                if (instance == null) {
                    instance = new ExceptionExitReasonProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * 接收意外退出情况
     *
     * @param exitInfo exitInfo
     */
    public void onExitInfo(ApplicationExitInfo exitInfo) {

        if (exitInfo == null) {
            return;
        }

        // A null record is ignored, and the broadcast check runs only while the crash config
        // enables exception-exit checking.
        if (CrashPlugin.getInstance().getConfig().isExceptionExitCheckEnabled()) {
            checkBroadcastDeliverError(exitInfo);
        }
    }


    /**
     * 广播投递异常
     *
     * @param exitInfo exitInfo
     */
    public final void checkBroadcastDeliverError(@NonNull ApplicationExitInfo exitInfo) {
        // Runs only on API 34 and newer; older devices return without reporting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        if (exitInfo.getReason() != ApplicationExitInfo.REASON_OTHER) {
            return;
        }

        String description = exitInfo.getDescription();
        if (TextUtils.isEmpty(description)) {
            return;
        }
        // The report carries a fresh Throwable, so its stack shows this call path, not the exited
        // process.
        if (description.contains("Can't deliver broadcast")) {
            PapmLog.w(TAG, "last process exit because broadcast deliver error!");
            CrashPlugin.getInstance().reportThrowable(new Throwable(), "exit_crash", null);
        }
    }
}
