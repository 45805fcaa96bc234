package com.valdanor.pinduoduo.downloads.provider;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

class DownloadSchedulerImpl implements DownloadScheduler {
    private final Context context;

    DownloadSchedulerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A download's notification is posted under its id.
     */
    @Override
    public void hideNotification(long downloadId) {
        NotificationManagerCompat.from(context).cancel((int) downloadId);
    }

    /**
     * Sent to this app only.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
