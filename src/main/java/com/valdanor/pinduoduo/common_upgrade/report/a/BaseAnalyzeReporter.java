/*
 * Shared base for analytics reporters. It holds the UpgradeConfig store, the current resource
 * version and the perceive record, maps actions to event names, and logs and sends parameter maps
 * under one fixed stat id. Subclasses supply only the log tag.
 */
package com.valdanor.pinduoduo.common_upgrade.report.a;

import android.content.Context;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;

import app.upgrade.patch.UpgradeConfig;
import app.utils.StatReporter;

import java.util.Map;

public abstract class BaseAnalyzeReporter {
    /**
     * Pairs the time in ms when a version was perceived with that version.
     */
    public static class VersionRecord {
        public long timestamp;
        public long version;

        public VersionRecord(long timestamp, long version) {
            this.timestamp = timestamp;
            this.version = version;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getVersion() {
            return version;
        }
    }

    public final UpgradeConfig store;
    // 当前补丁包版本号
    public long resourceVersion;
    // 感知到新版本时生成
    public VersionRecord perceiveRecord;

    public BaseAnalyzeReporter(Context context) {
        this.store = UpgradeConfig.getInstance();
    }

    /**
     * Null gives an empty string, and so does any action without a case here, such as PatchClear.
     */
    public String actionName(AltaLioAction action) {
        if (action == null) {
            return "";
        }
        switch (action) {
            case DownloadBegin:
                return "download_start";
            case DownloadFail:
                return "download_fail";
            case DownloadOk:
                return "download_succ";
            case LoadOk:
                return "execute_succ";
            case LoadFail:
                return "execute_fail";
            case LoadStart:
                return "execute_start";
            case InstallBegin:
                return "install_start";
            case InstallFail:
                return "install_fail";
            case InstallOk:
                return "install_succ";
        }
        return "";
    }

    /**
     * Logs only these four keys; absent keys print as null.
     */
    public void logReport(Map<String, String> param) {
        String resourceVersion = param.get("resource_version");
        String bizEventTime = param.get("biz_event_time");
        String transactionId = param.get("transaction_id");
        String event = param.get("event");
        Logger.i(getTag(), "resource_version:" + resourceVersion +
                ",biz_event_time:" + bizEventTime + ",transaction_id:" + transactionId + ",event:" + event);
    }

    public void sendReport(Map<String, String> param) {
        // Every report uses the same fixed stat id, with the remaining three arguments null.
        StatReporter.report(91258L, param, null, null, null);
    }

    public abstract String getTag();
}
