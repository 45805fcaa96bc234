/*
 * Send-state codes for a message: 0 unsent, 1 sent, 2 failed.
 */
package com.valdanor.pinduoduo.datasdk.base;

public interface ISendStatus {
    int unsent = 0;
    int sent = 1;
    int failed = 2;
}
