package com.valdanor.pinduoduo.arch.vita.utils;

import com.valdanor.pinduoduo.arch.vita.context.VitaContext;

/**
 * Switches of optional vita behaviour, read from the config center (AB flow control) with the
 * defaults the SDK ships with.
 */
public final class ReportGateUtils {
    private ReportGateUtils() {
    }

    private static boolean flag(String key, boolean def) {
        try {
            return VitaContext.getConfigCenter().isFlowControl(key, def);
        } catch (Throwable t) {
            return def;
        }
    }

    /**
     * Compress the built-in backups from other processes.
     */
    public static boolean isCompressEnabled() {
        return flag("ab_vita_compress_backup", false);
    }

    /**
     * The component debugger is available in debug builds.
     */
    public static boolean isEnabled() {
        return VitaContext.isDebug();
    }

    /**
     * File-separate checks and component read patrols report their results.
     */
    public static boolean isGateOpen() {
        return flag("ab_vita_report_gate", true);
    }

    public static boolean isMainProcess() {
        return VitaUtils.isMainProcess();
    }

    /**
     * The meta-info component that serves other processes is not usable.
     */
    public static boolean isMetaCompInvalid() {
        return flag("ab_vita_meta_comp_invalid", true);
    }

    /**
     * The daily disk-space report is sent.
     */
    public static boolean isReportEnabled() {
        return flag("ab_vita_disk_space_report", true);
    }

    /**
     * Built-in components marked manual are used instead of the others.
     */
    public static boolean shouldUseManualBackup() {
        return flag("ab_vita_manual_backup", false);
    }
}
