/*
 * Provides a PushService whose clearNotifications calls MiPushClient.clearNotification with the
 * application only when RomOsUtil.isMiui() reports true, and otherwise does nothing. The create
 * method builds a new instance for the provider annotation.
 */
package push.xiaomi;

import com.tencent.mars.xlog.PLog;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.basekit.util.RomOsUtil;

import me.ele.lancet.base.annotations.ProviderFor;
import notify.PushService;

public class XiaomiPushService implements PushService {

    @Override
    public void clearNotifications() {
        if (RomOsUtil.isMiui()) {
            PLog.i("PushServiceImpl", "miui is true");
            MiPushClient.clearNotification(AppContextHolder.getApplication());
        }
    }

    @ProviderFor
    public static PushService create() {
        return new XiaomiPushService();
    }
}
