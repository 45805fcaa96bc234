/*
 * Downloader contract used by patch handling to start, resume, inspect and remove download tasks
 * by id. DownloadTaskInfo is a plain snapshot of one task, as returned by getTaskInfo.
 */
package com.valdanor.pinduoduo.common_upgrade.iris;

import androidx.annotation.Nullable;

public interface IrisDownloader {
    class DownloadTaskInfo {
        public String taskId;
        public String filePath;
        public long downloadedBytes;
        public boolean completed;

        public DownloadTaskInfo(String taskId, String filePath, long downloadedBytes, boolean completed) {
            this.taskId = taskId;
            this.filePath = filePath;
            this.downloadedBytes = downloadedBytes;
            this.completed = completed;
        }
    }

    void removeTasks(String... taskIds);

    void cancelTask(boolean isFinish, String downloadId);

    boolean startDownload(Object obj);

    boolean startDownloadWithFlag(Object obj, boolean isAsync);

    @Nullable
    DownloadTaskInfo getTaskInfo(String taskId);
}
