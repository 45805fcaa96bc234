package com.valdanor.kuaituantuan.goods_publish;

public class PublishLogger {

    // Logging is disabled here; the message is dropped.
    public static int logDisabled(String tag, String msg) {
        return 0;
    }

    /**
     * Always returns 0 whatever happens in logging, so callers cannot learn anything from the
     * result.
     */
    public static int logInfo(String tag, String msg) {
        com.tencent.mars.xlog.PLog.i(tag, msg);
        return 0;
    }
}
