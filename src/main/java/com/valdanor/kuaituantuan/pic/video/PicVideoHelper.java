/*
 * Holds a logging stub that ignores its tag and message and returns 0.
 */
package com.valdanor.kuaituantuan.pic.video;

public class PicVideoHelper {
    public static int logInfoStub(String tag, String msg) {
        return 0;
    }
}
