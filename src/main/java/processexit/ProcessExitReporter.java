/*
 * On Android 11 and later, finds out why the app's previous process ended, using the pid that the
 * last call saved in preferences. Every call then overwrites that pid with its own. The exit info
 * goes to the exception processor and the plugin callback. A summary map and a detail map are then
 * reported on a thread pool, unless one of these holds: the last report was under two minutes ago,
 * the exit was user requested, this is not the main process, or the description marks a failed
 * crash schedule.
 */
package processexit;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;
import com.valdanor.pinduoduo.apm.crash.processexit.ExceptionExitReasonProcessor;
import com.valdanor.pinduoduo.apm.crash.processexit.ProcessStateMonitor;

import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.file.SensitiveApiGuard;
import papm.util.CommonUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class ProcessExitReporter {

    public static void reportLastProcessExit() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }

        SharedPreferences preferences = PapmManager.getInstance().getPapmPreferences();
        final Context context = PapmManager.getInstance().getApplication();
        // 0 means no pid was saved yet, as on the first start. The current pid is written with
        // commit before any early return, so the next start can always read it.
        int lastPid = preferences.getInt("last_process_pid", 0);
        PapmLog.logVerbose("Papm.ApplicationExitInfo", "last process pid: " + lastPid);

        //记录当前pid
        preferences.edit().putInt("last_process_pid", Process.myPid()).commit();

        // Process state is saved ahead of the zero-pid return, so it is saved on every call, the
        // first one included.
        if (CrashPlugin.getInstance().getCallback().isProcessStateRecordEnabled() && PapmManager.getInstance().isMainProcess()) {
            ProcessStateMonitor.getInstance().saveProcessState();
        }

        if (lastPid == 0) {
            return;
        }

        //通过ApplicationExitInfo获取进程退出信息
        List<ApplicationExitInfo> applicationExitInfoList = null;
        final ActivityManager activityManager = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
        try {
            // Asks for at most one record for the old pid. A thrown error is treated the same as
            // having no record.
            applicationExitInfoList = activityManager.getHistoricalProcessExitReasons(context.getPackageName(), lastPid, 1);
        } catch (Throwable e) {
            // ignored: no exit info is available
        }
        if (applicationExitInfoList == null || applicationExitInfoList.isEmpty()) {
            PapmLog.logVerbose("Papm.ApplicationExitInfo", "applicationExitInfo is not exit.");
            return;
        }

        //进程退出信息
        final ApplicationExitInfo applicationExitInfo = applicationExitInfoList.get(0);
        if (null == applicationExitInfo) {
            PapmLog.logVerbose("Papm.ApplicationExitInfo", "applicationExitInfo is null.");
            return;
        }

        try {
            // The processor and the callback are each wrapped in their own try, so a failure in
            // one doesn't stop the other or the report.
            ExceptionExitReasonProcessor.getInstance().onExitInfo(applicationExitInfo);
        } catch (Exception e) {
            PapmLog.logExceptionDetail("Papm.ApplicationExitInfo", "ExceptionExitReasonProcessor checkProcessExitReason error!", e);
        }

        try {
            CrashPlugin.getInstance().getCallback().onFindLastProcessExitInfo(applicationExitInfo);
        } catch (Exception e) {
            PapmLog.logExceptionDetail("Papm.ApplicationExitInfo", "onFindLastProcessExitInfo callback error!", e);
        }

        PapmLog.logVerbose("Papm.ApplicationExitInfo", "applicationExitInfo:\n" + applicationExitInfo.toString());

        // Throttle example: a last report 90,000 ms ago is inside the 120,000 ms window, so
        // nothing is sent. A stored 0 (never reported) leaves the whole current time as the gap,
        // so the check passes.
        long lastReportTime = preferences.getLong("process_exit_info_report_time", 0);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastReportTime < 2 * 60 * 1000L) {
            PapmLog.logVerbose("Papm.ApplicationExitInfo", "process exit too frequent, return");
            return;
        }

        if (applicationExitInfo.getReason() == ApplicationExitInfo.REASON_USER_REQUESTED) {
            PapmLog.logVerbose("Papm.ApplicationExitInfo", "reason user requested, return");
            return;
        }

        // Only the main process uploads, though other processes still reached the processor and
        // the callback above.
        if (!PapmManager.getInstance().isMainProcess()) {
            PapmLog.logVerbose("Papm.ApplicationExitInfo", "not main thread, not upload, return");
            return;
        }

        String appExitInfoDescription = applicationExitInfo.getDescription();
        // Skips descriptions that start with "scheduleCrash for" and end with "failed". A null or
        // empty description passes this check.
        if (!TextUtils.isEmpty(appExitInfoDescription) && appExitInfoDescription.startsWith("scheduleCrash for") && appExitInfoDescription.endsWith("failed")) {
            PapmLog.logVerbose("Papm.ApplicationExitInfo", "scheduleCrash for xxx failed., return");
            return;
        }

        // The report time is stored only once every filter has passed, so skipped exits don't
        // restart the two-minute window.
        preferences.edit().putLong("process_exit_info_report_time", currentTime).apply();

        final LinkedHashMap<String, String> summaryMap = new LinkedHashMap<>();
        summaryMap.put("processName", applicationExitInfo.getProcessName());
        summaryMap.put("reason", String.valueOf(applicationExitInfo.getReason()));
        summaryMap.put("status", String.valueOf(applicationExitInfo.getStatus()));
        summaryMap.put("importance", String.valueOf(applicationExitInfo.getImportance()));
        summaryMap.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));

        final LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        detailMap.put("description", applicationExitInfo.getDescription());
        detailMap.put("timeStamp", String.valueOf(applicationExitInfo.getTimestamp()));
        detailMap.put("detailInfo", applicationExitInfo.toString());
        detailMap.put("brand", CommonUtil.getBrand());

        // The report and the state handling run on the pool, while onProcessExitInfoReport below
        // is called at once on the caller's thread. The listener can therefore run before the
        // report is sent.
        PapmThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CrashPlugin.getInstance().getCallback().report(70058, summaryMap, detailMap);

                    if (CrashPlugin.getInstance().getCallback().isProcessStateRecordEnabled() && PapmManager.getInstance().isMainProcess()) {
                        ProcessStateMonitor.getInstance().handleExitInfo(applicationExitInfo);
                    }
                } catch (Throwable throwable) {
                    PapmLog.logErrorWithCause("Papm.ApplicationExitInfo", "ApplicationExitInfo error.", throwable);
                }
            }
        });
        CrashPlugin.getInstance().getCallback().onProcessExitInfoReport(summaryMap, detailMap);
    }

    /**
     * Separate helper: returns true on versions below Android 8.0 (API 26).
     */
    public static boolean isBeforeOreo() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
