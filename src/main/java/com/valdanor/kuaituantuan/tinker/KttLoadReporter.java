/*
 * Extends the patch framework's default load reporter so that each overridden callback first runs
 * the base class handling and then forwards selected arguments to TinkerReportHooks. After the
 * callback that carries a load time, it also queues a one-shot idle task on the calling thread.
 * That task asks UpgradePatchRetry for a result and reports the upgrade as done when the result is
 * true.
 */
package com.valdanor.kuaituantuan.tinker;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import java.io.File;

import xmg.mobilebase.kenit.lib.reporter.DefaultLoadReporter;
import xmg.mobilebase.kenit.lib.util.UpgradePatchRetry;

public class KttLoadReporter extends DefaultLoadReporter {

    public KttLoadReporter(Context context) {
        super(context);
    }

    /**
     * Returns the base class field a, typed as Context, so the idle task below can reach it from
     * inside the anonymous class.
     */
    public static Context getAppContext(KttLoadReporter reporter) {
        return reporter.a;
    }

    @Override
    public void h(String version, String installDir, File patchPath) {
        super.h(version, installDir, patchPath);
        TinkerReportHooks.reportInstallSuccess();
    }

    @Override
    public void f(File patchDirectory, int errorCode) {
        super.f(patchDirectory, errorCode);
        TinkerReportHooks.reportDexOptResult(errorCode);
    }

    @Override
    public void j(String version, String resultLogMessage, File directory, String fullPatchLogMessage) {
        // Only the base class handling runs here; nothing is forwarded.
        super.j(version, resultLogMessage, directory, fullPatchLogMessage);
    }

    @Override
    public void e(File patchDirectory, int errorCode, long costTime) {
        super.e(patchDirectory, errorCode, costTime);
        // The load time is reported only when errorCode is 0; any other code skips it.
        if (errorCode == 0) {
            TinkerReportHooks.reportLoadTime(costTime);
        }

        //check to see whether we have upgraded successfully
        Looper.getMainLooper();
        // Looper.myQueue() is the queue of the thread running this callback, so that thread must
        // have a Looper. Returning false from queueIdle removes the handler after its first run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (UpgradePatchRetry.b(getAppContext(KttLoadReporter.this)).e()) {
                    TinkerReportHooks.reportUpgradeDone();
                }
                return false;
            }
        });

    }

    @Override
    public void d(int errorCode, Throwable t) {
        super.d(errorCode, t);
        TinkerReportHooks.reportLoadException(errorCode, t);
    }

    @Override
    public void i(File patchFile, int errorCode) {
        super.i(patchFile, errorCode);
        TinkerReportHooks.reportInstallResult(errorCode);
    }

    @Override
    public void c(File patchFile, int fileType, boolean isDirectory) {
        super.c(patchFile, fileType, isDirectory);
        TinkerReportHooks.reportPatchLoaded(fileType);
    }

    @Override
    public void a(File patchDirFile, int status) {
        super.a(patchDirFile, status);
        TinkerReportHooks.reportStartupState(status);
    }

    @Override
    public void b(Throwable t, int errorCode, String errorMessage) {
        super.b(t, errorCode, errorMessage);
        TinkerReportHooks.reportLoadError(t, errorCode);
    }
}
