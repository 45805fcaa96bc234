/*
 * Static helpers: initLogger gives a config helper the home API and then refreshes it, and logInfo
 * writes one info-level PLog line.
 */
package app.log2;

import com.tencent.mars.xlog.PLog;

import app.registry.ServiceLocator;

public class LogHelper {

    public static void initLogger(HomeRemoteConfigHelper config) {
        config.setHomeApi(ServiceLocator.getHomeApi());
        config.onRefresh();
    }

    public static int logInfo(String scheme, String debugType) {
        PLog.i(scheme, debugType);
        // The return value is always 0 and carries no status.
        return 0;
    }
}
