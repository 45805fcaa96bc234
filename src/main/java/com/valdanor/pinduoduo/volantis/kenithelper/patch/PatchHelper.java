package com.valdanor.pinduoduo.volantis.kenithelper.patch;

/**
 * Marks the steps of the current patch in this process: when its info arrived, why its download
 * failed and when its install began. PatchActionTracker reads them for the action reports.
 */
public final class PatchHelper {
    private static volatile long patchInfoReceivedTime;
    private static volatile long installBeginTime;
    private static volatile String downloadError;

    private PatchHelper() {
    }

    public static void markPatchInfoReceived() {
        patchInfoReceivedTime = System.currentTimeMillis();
        downloadError = null;
    }

    public static void markDownloadError(String errMsg) {
        downloadError = errMsg;
    }

    public static void onInstallBegin() {
        installBeginTime = System.currentTimeMillis();
    }

    public static long getPatchInfoReceivedTime() {
        return patchInfoReceivedTime;
    }

    public static long getInstallBeginTime() {
        return installBeginTime;
    }

    public static String getDownloadError() {
        return downloadError;
    }

    /**
     * Forgets the marks of the finished step: the download ones or the install one.
     */
    public static void clearDownload() {
        patchInfoReceivedTime = 0L;
        downloadError = null;
    }

    public static void clearInstall() {
        installBeginTime = 0L;
    }
}
