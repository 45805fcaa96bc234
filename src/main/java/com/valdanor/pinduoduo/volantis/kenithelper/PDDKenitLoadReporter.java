/*
 * Extends the default load reporter so that each load callback first runs the inherited behaviour
 * and then passes the same arguments to an optional KenitLoadListener. Most overrides wrap the
 * super call in a Throwable catch that only logs, so a failure there still lets the listener be
 * notified; i and e call super without this guard. The receive-fail callback also reports
 * completion to KenitPatchHandler and records a status. The load-exception callback, depending on
 * its file type code, reports the last uncaught crash, marks the patch md5 disabled through shared
 * preferences and runs further kenit calls before notifying the listener.
 */
package com.valdanor.pinduoduo.volantis.kenithelper;

import android.content.Context;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;
import com.valdanor.pinduoduo.volantis.kenithelper.support.KenitErrorReporter;
import com.valdanor.pinduoduo.volantis.kenithelper.support.PatchStatusTracker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kenitlistener.KenitLoadListener;
import app.tinker.KenitPatchHandler;
import altalio.PatchFlowReporter;
import xmg.mobilebase.kenit.lib.kenit.Kenit;
import xmg.mobilebase.kenit.lib.reporter.DefaultLoadReporter;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitInternals;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitLog;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchFileUtil;

public class PDDKenitLoadReporter extends DefaultLoadReporter {
    public KenitLoadListener listener;

    /**
     * Used to reach KenitPatchHandler, the last-crash file and the shared preferences that hold
     * the disabled patch md5.
     */
    public Context context;

    public PDDKenitLoadReporter(Context context, KenitLoadListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void a(File patchDirectoryFile, int loadCode) {
        try {
            super.a(patchDirectoryFile, loadCode);
        } catch (Throwable throwable) {
            Logger.e("PDDKenitLoadReporter", throwable);
        }
        // Each callback copies the listener into a local before the null check, so a reassignment
        // of the field between check and call cannot lead to a null call.
        KenitLoadListener listenerTemp = listener;
        if (listenerTemp != null) {
            listenerTemp.onLoadPatchDirectory(patchDirectoryFile, loadCode);
        }
    }

    @Override
    public void c(File patchFile, int loadCode, boolean isUpgradePatch) {
        try {
            super.c(patchFile, loadCode, isUpgradePatch);
        } catch (Throwable throwable) {
            Logger.e("PDDKenitLoadReporter", throwable);
        }
        KenitLoadListener listenerTemp = listener;
        if (listenerTemp != null) {
            listenerTemp.onLoadPatchFile(patchFile, loadCode, isUpgradePatch);
        }
    }

    @Override
    public void h(String patchMd5, String patchOldVersion, File patchFile) {
        try {
            super.h(patchMd5, patchOldVersion, patchFile);
        } catch (Throwable throwable) {
            Logger.e("PDDKenitLoadReporter", throwable);
        }
        KenitLoadListener listenerTemp = listener;
        if (listenerTemp != null) {
            listenerTemp.onLoadPatchInfo(patchMd5, patchOldVersion, patchFile);
        }
    }

    @Override
    public void d(int errorCode, Throwable throwable) {
        try {
            super.d(errorCode, throwable);
        } catch (Throwable thr) {
            Logger.e("PDDKenitLoadReporter", thr);
        }
        KenitLoadListener listenerTemp = listener;
        if (listenerTemp != null) {
            listenerTemp.onLoadError(errorCode, throwable);
        }
    }

    @Override
    public void i(File file, int errorCode) {
        // Unlike most overrides here this super call is not guarded, so an exception from it skips
        // the listener, the log and the completion report below.
        super.i(file, errorCode);
        KenitLoadListener listenerTemp = listener;
        if (listenerTemp != null) {
            listenerTemp.onLoadPatchListenerReceiveFail(file, errorCode);
        }
        xmg.mobilebase.kenit.lib.util.KenitLog.i("PDDKenitLoadReporter", "onLoadPatchListenerReceiveFail code:" + errorCode);

        HashMap<String, String> extraInfo = new HashMap<>();
        extraInfo.put("errorCode", String.valueOf(errorCode));
        // Error code -6 alone is reported as a successful completion and skips status tracking;
        // every other code is tracked and reported as a failure. Both carry the code in extraInfo,
        // e.g. -6 sends {errorCode=-6} with success true.
        if (errorCode == -6) {
            KenitPatchHandler handler = KenitPatchHandler.getInstance(context);
            handler.patchComplete(true, null, extraInfo);
            return;
        }
        PatchStatusTracker.track(PatchStatusTracker.fromLoadErrorCode(errorCode));

        KenitPatchHandler handler = KenitPatchHandler.getInstance(context);
        handler.patchComplete(false, null, extraInfo);
    }

    @Override
    public void g() {
        try {
            super.g();
        } catch (Throwable throwable) {
            Logger.e("PDDKenitLoadReporter", throwable);
        }
        KenitLoadListener listenerTemp = listener;
        if (listenerTemp != null) {
            listenerTemp.onLoadEvent();
        }
    }

    @Override
    public void e(File patchDirectoryFile, int loadCode, long cost) {
        // Also unguarded, so an exception from super.e keeps the listener from hearing the load
        // result.
        super.e(patchDirectoryFile, loadCode, cost);
        KenitLoadListener listenerTemp = listener;
        if (listenerTemp != null) {
            listenerTemp.onLoadResult(patchDirectoryFile, loadCode, cost);
        }
    }

    @Override
    public void f(File patchFile, int errorCode) {
        try {
            super.f(patchFile, errorCode);
        } catch (Throwable thr) {
            Logger.e("PDDKenitLoadReporter", thr);
        }
        KenitLoadListener listenerTemp = listener;
        if (listenerTemp != null) {
            listenerTemp.onLoadPatchFileError(patchFile, errorCode);
        }
    }

    @Override
    public void b(Throwable throwable, int fileType, String patchMd5) {
        try {
            // Only -4, -3 and -2 mark the patch md5 disabled; -1 logs and sends the throwable to
            // CrashPlugin, and any other code goes straight to the shared steps after the switch.
            switch (fileType) {
                case -4: {
                    ShareKenitLog.i("PDDKenitLoadReporter", "patch loadReporter onLoadException: patch load unCatch exception: %s", throwable);
                    ShareKenitLog.i("PDDKenitLoadReporter", "unCaught exception disable kenit forever with sp");
                    // A non-empty last-crash message has its file deleted and is then sent to the
                    // flow reporter, CrashPlugin and KenitErrorReporter; an empty or missing one
                    // skips all of that.
                    String msg = SharePatchFileUtil.checkTinkerLastUncaughtCrash(context);
                    if (!ShareKenitInternals.isNullOrNil(msg)) {
                        SharePatchFileUtil.safeDeleteFile(SharePatchFileUtil.getPatchLastCrashFile(context));
                        ShareKenitLog.e("PDDKenitLoadReporter", "kenit uncaught real exception:" + msg);
                        Map<String, String> map = new HashMap<>();
                        map.put("disable_crash", msg);
                        PatchFlowReporter.reportCrash(map);
                        CrashPlugin.getInstance().reportException(new Throwable(msg));
                        KenitErrorReporter.report(10076, msg);
                    }
                    // Returning here leaves the whole method, so in a non-main process the disable
                    // call, the shared log and kenit steps and the listener notification are all
                    // skipped.
                    if (!ShareKenitInternals.isInMainProcess(context)) {
                        //uncatch异常仅在主进程中处理
                        return;
                    }
                    ShareKenitInternals.setTinkerDisableWithSharedPreferences(context, patchMd5);
                    break;
                }
                case -3: {
                    String message = throwable.getMessage();
                    // A null message fails the contains check and is logged as a generic resource
                    // exception, but the md5 is disabled either way.
                    if (message != null && message.contains("checkResInstall failed")) {
                        ShareKenitLog.e("PDDKenitLoadReporter", "patch loadReporter onLoadException: kenit res check fail:" + message);
                    } else {
                        ShareKenitLog.i("PDDKenitLoadReporter", "patch loadReporter onLoadException: patch load resource exception: %s", throwable);
                    }
                    ShareKenitInternals.setTinkerDisableWithSharedPreferences(context, patchMd5);
                    ShareKenitLog.i("PDDKenitLoadReporter", "res exception disable kenit forever with sp");
                    break;
                }
                case -2: {
                    String message = throwable.getMessage();
                    // As with resources, a dex exception disables the md5 whether or not the
                    // message mentions the check failure.
                    if (message != null && message.contains("checkDexInstall failed")) {
                        ShareKenitLog.e("PDDKenitLoadReporter", "patch loadReporter onLoadException: kenit dex check fail:" + message);
                    } else {
                        ShareKenitLog.i("PDDKenitLoadReporter", "patch loadReporter onLoadException: patch load dex exception: %s", throwable);
                    }
                    ShareKenitInternals.setTinkerDisableWithSharedPreferences(context, patchMd5);
                    ShareKenitLog.i("PDDKenitLoadReporter", "dex exception disable kenit forever with sp");
                    break;
                }
                case -1:
                    ShareKenitLog.i("PDDKenitLoadReporter", "patch loadReporter onLoadException: patch load unknown exception: %s", throwable);
                    CrashPlugin.getInstance().reportException(throwable);
                    break;
                default:
                    break;
            }
            // Reached for every file type code except the non-main-process return under -4.
            ShareKenitLog.e("PDDKenitLoadReporter", "kenit load exception, welcome to submit issue to us: https://github.com/Tencent/tinker/issues");
            ShareKenitLog.printErrStackTrace("PDDKenitLoadReporter", throwable, "kenit load exception");
            // Any throwable from these steps or from the switch is caught and logged just below,
            // so the listener is still notified afterwards.
            Kenit.x(context).v();
            k();
        } catch (Throwable throwable1) {
            Logger.e("PDDKenitLoadReporter", throwable1);
        }
        KenitLoadListener listenerTemp = listener;
        if (listenerTemp != null) {
            listenerTemp.onLoadException(throwable, fileType, patchMd5);
        }
    }

    @Override
    public void j(String patchMd5, String patchOldVersion, File patchFile, String policy) {
        try {
            super.j(patchMd5, patchOldVersion, patchFile, policy);
        } catch (Throwable throwable) {
            Logger.e("PDDKenitLoadReporter", throwable);
        }
        KenitLoadListener listenerTemp = listener;
        if (listenerTemp != null) {
            listenerTemp.onLoadPatchVersion(patchMd5, patchOldVersion, patchFile, policy);
        }
    }
}
