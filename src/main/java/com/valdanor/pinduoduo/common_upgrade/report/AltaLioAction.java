package com.valdanor.pinduoduo.common_upgrade.report;

/**
 * 补丁从下载到加载各环节的上报动作；code 为上报给服务端的动作编码。
 */
public enum AltaLioAction {
    DownloadBegin(1),
    DownloadOk(2),
    DownloadFail(3),
    InstallBegin(4),
    InstallOk(5),
    InstallFail(6),
    LoadStart(7),
    LoadOk(8),
    LoadFail(9),
    PatchClear(10);

    public final int code;

    AltaLioAction(int code) {
        this.code = code;
    }
}
