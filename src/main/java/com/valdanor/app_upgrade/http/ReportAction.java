package com.valdanor.app_upgrade.http;

/**
 * The upgrade events sent to the upgrade report endpoint; code is the value of its "code" field.
 */
public enum ReportAction {
    AlertShow(1),
    AlertClick(2),
    AlertCancel(3),
    DownloadBegin(4),
    DownloadOk(5),
    DownloadFail(6),
    InstallBegin(7),
    InstallOk(8);

    public final int code;

    ReportAction(int code) {
        this.code = code;
    }
}
