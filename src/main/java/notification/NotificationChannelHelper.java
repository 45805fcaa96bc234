package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * Creates the upgrade notification's channel once and tells whether it exists.
 */
public final class NotificationChannelHelper {
    private static volatile String createdChannelId;

    private NotificationChannelHelper() {
    }

    /**
     * True once createChannel made a channel that the manager still has.
     */
    public static boolean isChannelCreated(@NonNull NotificationManager manager) {
        String id = createdChannelId;
        if (id == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        return manager.getNotificationChannel(id) != null;
    }

    /**
     * Creates the channel; caller names who asked, for logs.
     */
    public static void createChannel(@NonNull NotificationManager manager, @NonNull NotificationChannel channel, @NonNull String caller) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        manager.createNotificationChannel(channel);
        createdChannelId = channel.getId();
    }
}
