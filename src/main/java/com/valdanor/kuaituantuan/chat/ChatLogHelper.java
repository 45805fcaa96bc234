/*
 * No-op error logger that ignores its tag, message and throwable and always returns 0.
 */
package com.valdanor.kuaituantuan.chat;

public class ChatLogHelper {
    public static int logError(String tag, String msg, Throwable e) {
        return 0;
    }
}
