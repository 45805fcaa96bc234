/*
 * Filters incoming risk issues through cooldowns and reports the ones that pass. Both listener
 * entry points feed reportRisk, which first hands the issue to a callback and then saves and
 * uploads it on a pool thread. A shared singleton holds the last reported stack's md5 and uptime,
 * and the cooldown checks read them. Those values are set synchronously after each accepted
 * report, so the next issue is judged against them at once.
 */
package papm.risk;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;
import com.valdanor.pinduoduo.apm.risk.protocol.IOIssue;

import apm.config.SdkHost;
import apm.config.ThrowableInfoSource;

import converter.IOIssueConverter;

import apm.core.PapmLog;
import apm.core.PapmManager;

import apm.issue.AppRuntimeInfo;
import apm.issue.StackReport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import risk.report.IssueCallback;
import risk.report.IssueListener;
import risk.report.ReportConfig;

import app.risk.RiskInfo;

import papm.util.CommonUtil;
import papm.util.IssuseSaverAndUploader;
import papm.util.JsonUtils2;

public class RiskMonitor implements IssueListener {
    @Nullable
    public static volatile RiskMonitor instance = null;
    /**
     * Cooldowns in milliseconds. The medium one is 20 minutes for a repeated stack. The long one
     * is 60 minutes for a repeated stack in a process whose name ends in "titan".
     */
    public static int mediumCooldownMillis = 20 * 60 * 1000;
    public static int longCooldownMillis = 60 * 60 * 1000;
    public Set<ThrowableInfoSource> listeners;
    public IssueCallback callback;
    public SdkHost riskInfoProvider;
    public SharedPreferences prefs;

    /**
     * Together with lastUploadTime, this is the only state the cooldown checks compare against;
     * both are written only by saveLastUpload.
     */
    public String lastStackMd5;
    public long lastUploadTime;

    public static RiskMonitor getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (RiskMonitor.class) {
                if (instance == null) {
                    instance = new RiskMonitor();
                }
            }
            return instance;
        }
    }

    public RiskMonitor() {
        listeners = new HashSet<>();
        // Debuggable builds get RiskNotifier, which shows an on-screen warning. Other builds get
        // RiskCallbackDelegate, which forwards to IssueDispatcher.
        callback = AppRuntimeInfo.getInstance().isDebuggable() ? new RiskNotifier() : new RiskCallbackDelegate();
        prefs = PapmManager.getInstance().getPapmPreferences();
    }

    @Override
    public void onIssueDetected(@NonNull RiskInfo info) {
        reportRisk(info);
    }

    @Nullable
    public ReportConfig getReporter() {
        return null;
    }

    @Override
    public void onIssuesReported(@NonNull List<IOIssue> list) {
        // Issues run through reportRisk in list order. The first accepted one sets lastUploadTime,
        // so the rest of the batch are dropped by the 10-minute short cooldown unless uptime moves
        // on that far mid-loop.
        for (int i = 0; i < list.size(); i++) {
            RiskInfo riskInfo = IOIssueConverter.toRiskInfo(list.get(i));
            reportRisk(riskInfo);
        }
    }

    public void reportRisk(@NonNull RiskInfo info) {
        final String stack = info.getName();
        // The name serves as the stack text; issues without one are neither reported nor counted
        // toward the cooldown.
        if (TextUtils.isEmpty(stack)) {
            return;
        }
        PapmLog.logVerbose("Papm.Risk.Plugin", "risk stack:" + stack);
        // Applies to any stack. With the last upload at uptime 0, an issue at 5 minutes is dropped
        // here, whatever its stack.
        if (riskInfoProvider.getUptime() - lastUploadTime < shortCooldownMillis) {
            PapmLog.logVerbose("Papm.Risk.Plugin", "onRiskIssueHappened in cd time, return.");
            return;
        }
        String stackMd5 = CommonUtil.md5(stack);
        if (TextUtils.isEmpty(stackMd5)) {
            return;
        }
        // At 15 minutes, an issue with the same md5 passes the 10-minute check but is dropped
        // here, since 15 < 20; a different stack goes through.
        if (stackMd5.equals(lastStackMd5) && riskInfoProvider.getUptime() - lastUploadTime < mediumCooldownMillis) {
            PapmLog.logVerbose("Papm.Risk.Plugin", "onRiskIssueHappened equal stack trace and in cd time, return.");
            return;
        }
        // Titan processes extend the same-stack window to 60 minutes, so a repeat at 30 minutes is
        // still dropped.
        if (PapmManager.getInstance().getAppProcessName().endsWith("titan")) {
            if (stackMd5.equals(lastStackMd5) && riskInfoProvider.getUptime() - lastUploadTime < longCooldownMillis) {
                PapmLog.logVerbose("Papm.Risk.Plugin", "onRiskIssueHappened equal stack trace and in titan process cd time, return.");
                return;
            }
        }

        HashMap<String, String> extraMap = new HashMap<>();
        JSONObject jsonObject = info.getExtra();
        if (jsonObject != null) {
            extraMap.putAll(JsonUtils2.toStringMap(jsonObject));
        }
        final StackReport report = StackReport.ReportBuilder.create()
                .setType(info.getRiskType()).setDuration(PapmManager.getInstance().getLogger().getUptime())
                .setExtra(info.getDetail()).setProcessId(info.getTimeMillis()).setName(stack)
                .setExtras(extraMap).build();
        if (report == null) {
            PapmLog.logVerbose("Papm.Risk.Plugin", "onRiskIssueHappened, info is null, return.");
            return;
        }

        // The callback runs on the calling thread before the save and upload are queued. It runs
        // even if that later work finds no content.
        callback.onIssueFound(stack, info);

        // Building, saving and uploading happen off the caller's thread; a null content object
        // ends the task without saving.
        PapmThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = IssuseSaverAndUploader.buildIssuseContent(report, getListeners(RiskMonitor.this));
                if (jsonObj == null) {
                    PapmLog.logVerbose("Papm.Risk.Plugin", "read json obj is null ");
                    return;
                }
                String filePath = IssuseSaverAndUploader.saveIssuseNow(jsonObj.toString());
                PapmLog.logVerbose("Papm.Risk.Plugin", "onRiskIssueHappened, upload filePath is: " + filePath);
                IssuseSaverAndUploader.uploadIssuse(jsonObj, filePath);
            }
        });
        // Recorded right after queuing, not after the upload finishes, so the cooldown starts even
        // if the background task fails.
        saveLastUpload(stackMd5);
    }

    public final void saveLastUpload(String stackTrace) {
        lastStackMd5 = stackTrace;
        lastUploadTime = riskInfoProvider.getUptime();
        // Persists the md5 and uptime with apply(), which writes asynchronously and does not block
        // the caller.
        prefs.edit().putString("lastUploadRiskStackTraceMd5", lastStackMd5)
                .putLong("lastUploadRiskStackTraceTime", lastUploadTime).apply();
    }

    private static Set getListeners(RiskMonitor monitor) {
        return monitor.listeners;
    }

    /**
     * The 10-minute cooldown that every report is checked against first, regardless of stack.
     */
    public static int shortCooldownMillis = 10 * 60 * 1000;
}
