/*
 * Builds and posts notifications whose taps open a deep-link view intent, and sets up the two
 * notification channels they use on Android 8 and later. Loading the class runs
 * NotificationInitializer, which sets the push handler and clears the shared channelCreated flag.
 * createChannels sets that flag. When it is unset, createNotification creates the channels itself,
 * but showNotification drops the notification instead. So createChannels should run before
 * showNotification.
 */
package notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.utils.BitmapUtils2;

import me.ele.lancet.base.annotations.Inject;
import apm.file.SensitiveApiGuard;

public class NotificationUtils {
    private static final String TAG = "NotificationUtils";

    /**
     * Shared across all calls. It becomes true once createChannels has run, whatever the SDK
     * level, and reset clears it.
     */
    public static boolean channelCreated = false;

    static {
        // Runs after channelCreated's initializer, so the reset inside leaves the flag false.
        NotificationInitializer.init();
    }

    @Inject
    public static PushService handler;

    public static void clearNotification() {
        PLog.i(TAG,"clearXiaomiNotification");
        handler.clearNotifications();
    }

    public static void createChannels(Context mContext) {
        // Set before the version check, so on devices below Android 8 the flag also becomes true
        // and later calls skip channel setup.
        channelCreated = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) SensitiveApiGuard.getSystemServiceByName(mContext, Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel(
                    "channel_new_message",
                    "\u65b0\u6d88\u606f\u901a\u77e5",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("\u901a\u77e5\u680f\uff0c\u72b6\u6001\u680f");
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(channel);

            // The second channel is silent and hidden from the lockscreen. createNotification
            // builds against it, while showNotification builds against the first.
            NotificationChannel channelTimerTask = new NotificationChannel(
                    "channel_timer_auto_task",
                    "\u81ea\u52a8\u4efb\u52a1\u670d\u52a1",
                    NotificationManager.IMPORTANCE_HIGH);
            channelTimerTask.setDescription("\u901a\u77e5\u680f\uff0c\u72b6\u6001\u680f");
            channelTimerTask.enableLights(false);
            channelTimerTask.enableVibration(false);
            channelTimerTask.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            mNotificationManager.createNotificationChannel(channelTimerTask);
        }
    }

    public static Notification createNotification(Context context, String title, String content,
                                                  String uri, @Nullable Bundle args) {
        // Unlike showNotification, a missing channel is created here on the spot rather than
        // aborting.
        if (!channelCreated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PLog.w("App.NotificationUtils", "create channel first! ");
            createChannels(context);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("example://app.example/" + uri));
        intent.putExtra("fromNotification", "true");
        intent.putExtra("notification_type", "push");
        intent.putExtra("url", uri);
        intent.putExtra("is_titan_notice", true);
        if (args != null) {
            // Merged after the defaults, so a key in args such as "url" replaces the value set
            // above.
            intent.putExtras(args);
        }
        // PendingIntents match on action and data, not extras, so calls with the same uri share
        // one PendingIntent. FLAG_UPDATE_CURRENT then makes the later call's extras win.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                        ? new NotificationCompat.Builder(context)
                        : new NotificationCompat.Builder(context, "channel_timer_auto_task");
        // Marked both ongoing and auto-cancel. The notification is only built here, never posted.
        builder.setContentTitle(title).setContentText(content).setSmallIcon(NotificationIcons.defaultIcon).setAutoCancel(true).setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis()).setOngoing(true);
        return builder.build();
    }

    public static boolean isNotificationEnabled(Context mContext) {
        // Defaults to true, so if the settings lookup throws, the error is logged and
        // notifications are reported as enabled.
        boolean isNotificationEnabled = true;
        try {
            NotificationManagerCompat notificationSettings =
                    NotificationManagerCompat.from(mContext);
            isNotificationEnabled = notificationSettings.areNotificationsEnabled();

        } catch (Throwable throwable) {
            PLog.e("App.NotificationUtils", throwable);
        }
        return isNotificationEnabled;
    }

    public static void showNotification(Context mContext, int type, String title, String content, String uri,
                                        String pictureUrl) {
        // On Android 8+ without channels, the notification is dropped with only a log line, so
        // createChannels must have run first.
        if (!channelCreated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PLog.e("App.NotificationUtils", "channel not created, cancel notification");
            return;
        }
        NotificationManager mNotificationManager =
                (NotificationManager) SensitiveApiGuard.getSystemServiceByName(mContext, Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("example://app.example/" + uri));
        intent.putExtra("fromNotification", "true");
        intent.putExtra("notification_type", "push");
        intent.putExtra("url", uri);
        intent.putExtra("is_titan_notice", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? new NotificationCompat.Builder(mContext)
                : new NotificationCompat.Builder(mContext, "channel_new_message");
        Bitmap bitmap = null;
            try {
                // An empty or null pictureUrl skips loading. A null result or any exception leaves
                // bitmap null, and the notification then has no large icon.
                if (!TextUtils.isEmpty(pictureUrl)) {
                    bitmap = BitmapUtils2.loadBitmap(mContext, pictureUrl);
                    if (bitmap == null) {
                        PLog.i(TAG, "bitmap is null");
                    } else {
                        PLog.i(TAG, "bitmap is not null");
                    }
                }
            } catch (Exception e) {
                String pluginErrorMessage = e.getMessage() == null ? "" : e.getMessage();
                PLog.i(TAG, pluginErrorMessage);
            }

        builder.setContentTitle(title).setContentText(content).setSmallIcon(NotificationIcons.defaultIcon).setAutoCancel(true).setContentIntent(pendingIntent).setLargeIcon(bitmap);
        // type is used as the notification id, so posting again with the same type replaces the
        // earlier notification instead of adding one.
        mNotificationManager.notify(type, builder.build());
        }
    public static void resetChannelState() {
        // After this, showNotification on Android 8+ drops notifications until the channels are
        // created again.
        channelCreated = false;
    }

    public static void reset(){
        resetChannelState();
    }

    public static void setHandler(PushService handler) {
        NotificationUtils.handler = handler;
    }
}
