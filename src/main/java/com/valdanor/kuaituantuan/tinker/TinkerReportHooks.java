/*
 * Static report points called by KttLoadReporter and KttPatchReporter for patch load and patch
 * install steps. Every method has an empty body, so each call returns at once with no effect.
 * reportForegroundState, reportRollback and reportPatchCleanup are not called by either reporter.
 */
package com.valdanor.kuaituantuan.tinker;

public class TinkerReportHooks {

    public static void reportLoadStart() {
    }

    public static void reportLoadSuccess() {
    }

    public static void reportPatchSuccess() {
    }

    public static void reportPatchError(Throwable t) {
    }

    public static void reportUpgradeStep(int patchType) {
    }

    public static void reportPatchProgress(int progress) {
    }

    public static void reportPatchResult(long cost, boolean success) {
    }

    public static void reportStartupState(int status) {
    }

    public static void reportDexOptResult(int errorCode) {
    }

    public static void reportInstallResult(int errorCode) {
    }

    public static void reportPatchLoaded(int fileType) {
    }

    public static void reportLoadException(int errorCode, Throwable t) {
    }

    public static void reportLoadError(Throwable t, int errorCode) {
    }

    public static void reportUpgradeDone() {
    }

    public static void reportInstallSuccess() {
    }

    public static void reportLoadTime(long costTime) {
    }

    public static void reportForegroundState(boolean foreground) {
    }

    public static void reportRollback() {
    }

    public static void reportPatchCleanup() {
    }
}
