package com.valdanor.pinduoduo.volantis.kenithelper.report;

import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;
import com.valdanor.pinduoduo.volantis.kenithelper.patch.PatchHelper;

/**
 * Event name, error type and cost time of a patch action, from the marks PatchHelper keeps.
 */
public final class PatchActionTracker {

    private PatchActionTracker() {
    }

    public static String getEventName(AltaLioAction action) {
        if (action == null) {
            return null;
        }
        switch (action) {
            case DownloadBegin:
                return "download_begin";
            case DownloadOk:
                return "download_ok";
            case DownloadFail:
                return "download_fail";
            case InstallBegin:
                return "install_begin";
            case InstallOk:
                return "install_ok";
            case InstallFail:
                return "install_fail";
            case LoadStart:
                return "load_start";
            case LoadOk:
                return "load_ok";
            case LoadFail:
                return "load_fail";
            case PatchClear:
                return "patch_clear";
            default:
                return null;
        }
    }

    /**
     * The download error for a failed download; none for other actions.
     */
    public static String getErrorType(AltaLioAction action) {
        return action == AltaLioAction.DownloadFail ? PatchHelper.getDownloadError() : null;
    }

    /**
     * Time from the step's start to this action: downloads from the patch info, installs from
     * the install begin. 0 when the start is not known in this process.
     */
    public static long getCostTime(AltaLioAction action) {
        long start;
        if (action == AltaLioAction.DownloadOk || action == AltaLioAction.DownloadFail) {
            start = PatchHelper.getPatchInfoReceivedTime();
        } else if (action == AltaLioAction.InstallOk || action == AltaLioAction.InstallFail) {
            start = PatchHelper.getInstallBeginTime();
        } else {
            return 0L;
        }
        return start > 0 ? System.currentTimeMillis() - start : 0L;
    }

    /**
     * A finished step is reported once: its marks are dropped.
     */
    public static void onReported(AltaLioAction action) {
        if (action == AltaLioAction.DownloadOk || action == AltaLioAction.DownloadFail) {
            PatchHelper.clearDownload();
        } else if (action == AltaLioAction.InstallOk || action == AltaLioAction.InstallFail) {
            PatchHelper.clearInstall();
        }
    }
}
