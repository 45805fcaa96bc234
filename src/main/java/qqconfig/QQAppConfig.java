package qqconfig;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.tiny.share.R;

/**
 * The app's id on the QQ open platform, used to start the QQ SDK and as the share id of QQ share
 * links. It is a build setting (string share_qq_app_id).
 */
public final class QQAppConfig {
    private QQAppConfig() {
    }

    public static String getAppId() {
        return AppContextHolder.getContext().getString(R.string.share_qq_app_id);
    }
}
