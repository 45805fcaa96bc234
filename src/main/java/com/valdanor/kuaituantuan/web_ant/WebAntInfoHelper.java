package com.valdanor.kuaituantuan.web_ant;

import com.tencent.mars.xlog.PLog;

public class WebAntInfoHelper {

    public static int logInfo(String str, String str2) {
        PLog.i(str, str2);
        return 0;
    }
}
