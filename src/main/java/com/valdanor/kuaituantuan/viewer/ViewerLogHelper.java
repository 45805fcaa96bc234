/*
 * Provides an error-log method whose tag, message and throwable are all ignored.
 */
package com.valdanor.kuaituantuan.viewer;

/**
 * 日志辅助类
 */
public class ViewerLogHelper {
    
    public static int logError(String tag, String message, Throwable t) {
        // 不输出日志，始终返回 0
        return 0;
    }
}
