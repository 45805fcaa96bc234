/*
 * App-start initializer, at priority_1, that registers push handlers, creates the notification
 * channels and starts the push service on the new-message channel.
 */
package selvirex;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.ProcessInit;
import com.valdanor.kuaituantuan.common.init.AppInit;
import com.valdanor.kuaituantuan.common.init.IAppInit;

import notify.NotificationUtils;
import push.hub.PushHub;
import push2.PushNotificationManager;

public class NotificationInit extends ProcessInit {

    @Override
    public void onAppInit(@NonNull Context context) {
        PLog.i("Notification.Init", "create : applyTitanPush");
        // There is no main-process check here, so every process that runs this initializer
        // registers handlers and starts the push service.
        PushNotificationManager.getInstance().registerPushHandlers();
        // The vendor push service shows its start notice on the new-message channel.
        NotificationUtils.createChannels(context);
        PushHub.INSTANCE.startPushService(context, "channel_new_message", 1);
    }

    @AppInit
    public NotificationInit() {
    }

    @Override
    public IAppInit.Priority getPriority() {
        return IAppInit.Priority.priority_1;
    }
}
