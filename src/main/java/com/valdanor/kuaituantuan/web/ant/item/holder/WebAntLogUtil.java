package com.valdanor.kuaituantuan.web.ant.item.holder;

import com.tencent.mars.xlog.PLog;

public class WebAntLogUtil {

    public static int logWarning(String str, String str2, Throwable th) {
        PLog.w(str, str2, th);
        return 0;
    }
}
