/*
 * Checked exception carrying a message and, optionally, an underlying cause.
 */
package com.valdanor.kuaituantuan.aop;

public class LogException extends Exception {

    public LogException(String message) {
        super(message);
    }

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}
