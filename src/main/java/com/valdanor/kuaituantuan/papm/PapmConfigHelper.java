/*
 * ignoreLog discards its input and returns 0. init fills a CrashLogUploader's homeApi and
 * xlogUploader from ServiceLocator before it calls onMainReady.
 */
package com.valdanor.kuaituantuan.papm;

import app.registry.ServiceLocator;

public class PapmConfigHelper {

    // Logging is suppressed here.
    public static int ignoreLog(String tag, String msg, Throwable th) {
        return 0;
    }

    public static void init(CrashLogUploader crashLogUploader) {
        crashLogUploader.homeApi = ServiceLocator.getHomeApi();
        crashLogUploader.xlogUploader = ServiceLocator.getAccountService();
        crashLogUploader.onMainReady();
    }
}
