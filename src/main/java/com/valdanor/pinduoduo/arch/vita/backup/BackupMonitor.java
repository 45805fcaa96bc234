package com.valdanor.pinduoduo.arch.vita.backup;

/**
 * Follows one restore of a built-in component: started, done, or failed with a reason.
 */
public interface BackupMonitor {
    void onStart();

    void onSuccess();

    void onFail(String message);
}
