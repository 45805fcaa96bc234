package com.valdanor.basiccomponent.irisinterface.downloader;

import androidx.annotation.Nullable;

/**
 * 下载任务的回调：进度与结束（成功或失败都通过 onCompleted 交回结果）。
 */
public interface DownloadCallback<T> {
    void onProgress(long current, long total);

    void onCompleted(@Nullable T response);
}
