/*
 * Writes a message to the info log under a tag and always returns 0.
 */
package selrarex;

import com.tencent.mars.xlog.PLog;

public class DorlaTix {

    public static int log(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }

}
