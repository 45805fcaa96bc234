/*
 * Supplies the gating checks and reporting hooks that the impression framework calls through
 * ImpressionConfig. The answers come from process uptime, a stored preference time, network state,
 * the LeakDetector singleton's config, free storage and the device benchmark level. Reporting
 * needs 45 minutes of uptime and a 10-day gap since the stored monitor time. isForeground needs
 * Wi-Fi and an hour since the last hprof upload. View appearance is routed to ImpressionHelper to
 * disable impressions, and disappearance to enable them.
 */
package com.valdanor.pinduoduo.apm.leak;

import android.view.View;

import papm.util.DeviceUtil2;
import app.impression.ImpressionConfig;
import app.impression.ImpressionHelper;
import apm.core.PapmLog;
import apm.core.PapmManager;

import java.util.Map;
import java.util.Set;

public class LeakDetectorStrategy implements ImpressionConfig {

    private static final String TAG = "Papm.Leak.LeakDetectorStrategy";

    @Override
    public boolean isReportEnabled() {
        // 启动未达45分钟
        if (PapmManager.getInstance().getProcessUptimeSeconds() < 45 * 60) {
            PapmLog.logVerbose(TAG, "live time < 45 min.");
            return false;
        }

        // A missing key yields 0, which skips the interval check below, so a first run depends
        // only on uptime.
        long lastMonitorTime = PapmManager.getInstance().getPapmPreferences().getLong("leak_monitor_time", 0);
        // 10天
        if (lastMonitorTime > 0 && System.currentTimeMillis() - lastMonitorTime < 864000000L) {
            PapmLog.logVerbose(TAG, "< monitor min interval.");
            return false;
        }

        return true;
    }

    @Override
    public boolean isForeground() {
        boolean isWifi = PapmManager.getInstance().getLogger().isWifi();
        PapmLog.logVerbose(TAG, "uploadHprofRunnable is wifi: " + isWifi);
        if (!isWifi) {
            return false;
        }

        // 上次上传hprof后1小时内不再上传
        long lastHprofUploadTime = LeakDetector.getInstance().getLastHprofUploadTime();
        // 60 * 60 * 1000 is 3,600,000 ms. A last-upload value of 0 or below skips this check.
        if (lastHprofUploadTime > 0 && System.currentTimeMillis() - lastHprofUploadTime < 60 * 60 * 1000) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isTracking() {
        return LeakDetector.getInstance().getConfig().isTracking();
    }

    @Override
    public void reportEvent(long appId, Map<String, String> varMap, Map<String, Float> numVarMap, boolean isDocumentReq) {
        PapmManager.getInstance().getLogger().report(appId, null, varMap, numVarMap, isDocumentReq);
    }

    @Override
    public boolean isLoggingEnabled() {
        return LeakDetector.getInstance().getConfig().isLoggingEnabled();
    }

    @Override
    public void reportSet(Set missingImpression, String pageName, Set last10sImpressionSet) {
        ImpressionHelper.reportImpressions(this, missingImpression, pageName, last10sImpressionSet);
    }

    @Override
    public void onViewAppear(View view, String impressionStrUpperCase) {
        ImpressionHelper.disableImpression(this, view, impressionStrUpperCase);
    }

    @Override
    public void onViewDisappear(View view, String impressionStrUpperCase) {
        ImpressionHelper.enableImpression(this, view, impressionStrUpperCase);
    }

    @Override
    public boolean isSampled() {
        // Passes only when the benchmark level is at least 25. The rate of 10 from getSampleRate
        // plays no part here.
        return DeviceLevelChecker.isDeviceLevelSupported(this);
    }

    @Override
    public int getSampleRate() {
        return 10;
    }

    @Override
    public boolean isUploadEnabled() {
        return LeakDetector.getInstance().getConfig().isUploadEnabled();
    }

    @Override
    public boolean isCacheEnabled() {
        // Any non-negative result counts as available, including zero.
        return DeviceUtil2.readAvailStorage() >= 0;
    }

}
