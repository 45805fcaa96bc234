/*
 * Run from Logger's static initializer: registers XLogProvider with LoggerBootstrap and logs one
 * line under the "Ktt.XMCore" tag.
 */
package com.valdanor.core.log;

import com.tencent.mars.xlog.PLog;

import flutter.bridge.XLogProvider;
import logging.LoggerBootstrap;

public class LoggerInitializer {
    public static void initialize() {
        LoggerBootstrap.setLoggerImpl(XLogProvider.class);
        PLog.i("Ktt.XMCore", "init Logger ");
    }
}
