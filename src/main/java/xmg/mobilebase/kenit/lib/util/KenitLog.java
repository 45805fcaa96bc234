package xmg.mobilebase.kenit.lib.util;

import xmg.mobilebase.kenit.loader.shareutil.ShareKenitLog;

/**
 * Log of the patch framework's library side.
 */
public final class KenitLog {

    private KenitLog() {
    }

    public static void i(String tag, String format, Object... args) {
        ShareKenitLog.i(tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        ShareKenitLog.w(tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        ShareKenitLog.e(tag, format, args);
    }
}
