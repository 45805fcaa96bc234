package com.valdanor.pinduoduo.xlog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;

/**
 * Follows one run of an upload request. A run in which every file was uploaded ends the request;
 * a run stopped for lack of Wi-Fi or with retryable failures leaves it for the next retry, which
 * skips the files already uploaded.
 */
public class UploadProgressTracker {
    private static final String TAG = "XlogUploadProgress";

    @NonNull
    private final UploadRequest request;
    private int fileCount = -1;
    private int finished;
    private boolean retryNeeded;
    private long totalSize;

    public UploadProgressTracker(@NonNull UploadRequest request) {
        this.request = request;
    }

    public void onStart() {
        PLog.i(TAG, "upload %s start, retry %d", request.getUuid(), request.getRetryCount());
    }

    public void onCheckFailed(@NonNull String step, @Nullable String message) {
        PLog.i(TAG, "upload %s stopped at %s: %s", request.getUuid(), step, message);
        // Only a missing Wi-Fi is worth waiting for; the other checks fail the same way again.
        if (!"check-wifi".equals(step)) {
            PendingUploads.getInstance().removeTask(request.getUuid());
        }
    }

    public synchronized void setFileCount(int count) {
        fileCount = count;
        checkDone();
    }

    public void setTotalSize(long size) {
        totalSize = size;
    }

    public void onProgress(@NonNull String fileName, long current) {
        PLog.d(TAG, "%s uploaded %d of %d", fileName, current, totalSize);
    }

    public synchronized void onFileFinish(@NonNull String fileName, boolean success, @Nullable String message, boolean retryable) {
        finished++;
        if (success) {
            request.getSkippedFileNames().add(fileName);
        } else if (retryable) {
            retryNeeded = true;
        }
        PLog.i(TAG, "%s finished, success: %s, message: %s", fileName, success, message);
        checkDone();
    }

    private void checkDone() {
        if (fileCount < 0 || finished < fileCount) {
            return;
        }
        if (!retryNeeded) {
            PendingUploads.getInstance().removeTask(request.getUuid());
        }
    }
}
