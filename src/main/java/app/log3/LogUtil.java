/*
 * Forwards tag and message to PLog at info level, returning 0.
 */
package app.log3;

import com.tencent.mars.xlog.PLog;

public class LogUtil {
    public static int info(String tag , String msg){
        PLog.i(tag,msg);
        return 0;
    }
}
