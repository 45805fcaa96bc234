/*
 * Reports upgrade download events to one stat group (10295) as string tags holding the action code
 * and the target build, internal number and version. reportDownloadEvent is gated by an A/B flag
 * and turns the action into an event name; reportDownloadBeginApi always reports, with a fixed
 * event name and a caller-supplied result.
 */
package com.valdanor.app_upgrade;

import com.valdanor.app_upgrade.bean.AppUpgradeInfo;
import com.valdanor.app_upgrade.http.ReportAction;
import com.valdanor.core.ab.AbTest;

import app.utils.StatReporter;

import java.util.HashMap;
import java.util.Map;

public class UpgradeReporter {

    /**
     * Only DownloadBegin, DownloadOk and DownloadFail have names; null and every other action map
     * to an empty string.
     */
    public static String actionToEvent(ReportAction action) {
        if (null == action) {
            return "";
        }
        switch (action) {
            case DownloadBegin:
                return "download_start";
            case DownloadOk:
                return "download_succ";
            case DownloadFail:
                return "download_fail";
            default:
                return "";
        }
    }

    public static void reportDownloadEvent(ReportAction action, AppUpgradeInfo upgradeInfo) {
        // The flag defaults to false, so nothing is sent unless the experiment turns it on.
        if (!AbTest.instance().isFlowControl("ab_upgrade_report_app_download_5220", false)) {
            return;
        }
        Map<String, String> tags = new HashMap<>();
        tags.put("event", actionToEvent(action));
        tags.put("downloadType", "IrisDownloadApp");
        tags.put("code", String.valueOf(action.code));
        tags.put("to_build_no", String.valueOf(upgradeInfo.buildNo));
        tags.put("to_internal_no", String.valueOf(upgradeInfo.upgradeInternalNo));
        tags.put("to_version", upgradeInfo.version);

        StatReporter.report(10295L, null, tags, null, null);
    }

    public static void reportDownloadBeginApi(ReportAction action, AppUpgradeInfo upgradeInfo, String res) {
        Map<String, String> tags = new HashMap<>();
        tags.put("event", "download_begin_api");
        tags.put("code", String.valueOf(action.code));
        tags.put("to_build_no", String.valueOf(upgradeInfo.buildNo));
        tags.put("to_internal_no", String.valueOf(upgradeInfo.upgradeInternalNo));
        tags.put("to_version", upgradeInfo.version);
        tags.put("result", res);

        StatReporter.report(10295L, null, tags, null, null);
    }
}
