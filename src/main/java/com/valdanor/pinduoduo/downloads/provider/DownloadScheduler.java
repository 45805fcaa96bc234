package com.valdanor.pinduoduo.downloads.provider;

import android.content.Intent;

/**
 * What the receiver asks of the download manager: drop a download's notification, tell the app.
 */
interface DownloadScheduler {
    void hideNotification(long downloadId);

    void sendBroadcast(Intent intent);
}
