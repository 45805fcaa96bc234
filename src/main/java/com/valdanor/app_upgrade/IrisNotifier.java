/*
 * Posts download notifications (progress, finished, status text) through one shared
 * NotificationManager and, on Android 8 and above, one channel. A lazily built singleton runs init
 * in its constructor; init is synchronized and returns early once done, and the ready flag gates
 * every show method. When ready is false, a show call retries init and returns without posting, so
 * that notification is dropped even if the retry succeeds. Every show method posts under the
 * caller's notificationId, so calls with the same id replace each other in place.
 */
package com.valdanor.app_upgrade;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.valdanor.core.log.Logger;

import app.AppContext;
import apm.file.SensitiveApiGuard;
import notification.NotificationChannelHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class IrisNotifier {

    private static final String TAG = "Upgrade.IrisNotification";
    /**
     * Must match the id given to NotificationChannel in init, since every builder posts to it.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "IrisNotification";
    private static final String ACTION_IRIS_NOTIFICATION = "iris_notification";

    /**
     * Set true only after the notification manager is obtained and, on API 26 and above, the
     * channel exists.
     */
    public final AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * Static and shared by all instances; written only by init.
     */
    public static NotificationManager notificationManager;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    public static volatile IrisNotifier instance;

    public IrisNotifier() {
        init();
    }

    @NonNull
    public static IrisNotifier getInstance() {
        if (null == instance) {
            synchronized (IrisNotifier.class) {
                if (null == instance) {
                    instance = new IrisNotifier();
                }
            }
        }
        return instance;
    }

    public final synchronized void init() {
        if(ready.get()) {
            Logger.i(TAG, "Notification is ready, do not need init again.");
            return;
        }
        // A null service leaves ready false, so the next show call tries again.
        notificationManager = (NotificationManager) SensitiveApiGuard.getSystemServiceByName(AppContext.getApplication(), Context.NOTIFICATION_SERVICE);
        if (null == notificationManager) {
            // 获取系统通知服务失败
            return;
        }

        // Android 8以下不需要创建渠道
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ready.set(true);
            return;
        }

        // 判断是否有创建渠道
        if(NotificationChannelHelper.isChannelCreated(notificationManager)) {
            // 有创建渠道则返回
            ready.set(true);
            return;
        }

        // 没有创建渠道，则需要重新创建
        String channelName = "其他";
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        // Vibration and sound are turned off before creation; on Android 8 and above the app
        // cannot change those settings once the channel exists.
        channel.enableVibration(false);
        channel.setSound(null, null);
        NotificationChannelHelper.createChannel(notificationManager, channel, "com.valdanor.app_upgrade.IrisNotification");
        ready.set(true);
    }

    public void showDownloadFinished(@NonNull String title, int notificationId) {
        if (!ready.get()) {
            Logger.i(TAG, "notification not ready, try to init again.");
            init();
            return;
        }
        Intent intent = new Intent(ACTION_IRIS_NOTIFICATION);
        PendingIntent pendingIntent;
        // On Android 12 (S) and above a PendingIntent must declare mutability, so FLAG_IMMUTABLE
        // is added; using notificationId as the request code gives each notification its own
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(AppContext.getApplication(), notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(AppContext.getApplication(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Tapping fires the broadcast, and auto-cancel removes the notification.
        NotificationCompat.Builder notify = new NotificationCompat.Builder(AppContext.getApplication(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText("下载完成")
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(notificationId, notify.build());
    }

    public void showDownloadProgress(@NonNull String title, int notificationId, long progress, long max) {
        if (!ready.get()) {
            Logger.i(TAG, "notification not ready, try to init again.");
            init();
            return;
        }
        // Rounds up to one decimal: 1 of 3 bytes gives 0.33333334 × 1000 = 333.33334, ceil 334, so
        // the text is 33.4%. A max of 0 yields "NaN%" or "Infinity%".
        String progressBar = Math.ceil(progress / (float) max * 100 * 10) / 10.0 + "%"; // 保留一位小数
        // No content intent or auto-cancel here; a later finished or status call with the same id
        // replaces this one. The int casts wrap for sizes above Integer.MAX_VALUE.
        NotificationCompat.Builder notify = new NotificationCompat.Builder(AppContext.getApplication(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(progressBar)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setProgress((int) max, (int) progress, false);
        notificationManager.notify(notificationId, notify.build());
    }

    /**
     * Same as showDownloadFinished, but with caller-supplied text and without setOngoing(false).
     */
    public void showDownloadStatus(@NonNull String title, int notificationId, @NonNull String status) {
        if(!ready.get()) {
            Logger.i(TAG, "notification not ready, try to init again.");
            init();
            return;
        }
        Intent intent = new Intent(ACTION_IRIS_NOTIFICATION);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(AppContext.getApplication(), notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(AppContext.getApplication(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Builder notify = new NotificationCompat.Builder(AppContext.getApplication(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(status)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, notify.build());
    }
}
