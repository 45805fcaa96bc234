package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;

import app.registry.ServiceLocator;

public class MineHomeHelper {
    /**
     * Sets the home API before refreshing, so refresh runs with it in place.
     */
    public static void initHomePage(MineHomePage mineHomePage) {
        mineHomePage.homeApi = ServiceLocator.getHomeApi();
        mineHomePage.refresh();
    }

    /**
     * Always returns 0 after logging.
     */
    public static int logInfo(String tag, String info) {
        PLog.i(tag, info);
        return 0;
    }
}
