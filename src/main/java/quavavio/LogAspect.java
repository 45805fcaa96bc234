package quavavio;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class LogAspect {

    // Logs the error and reports it to crash monitoring
    public static int logError(String tag, String msg) {
        PLog.e("LogAop-" + tag, msg);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + msg));
        return 0;
    }

}
