/*
 * Runs from Configuration's private constructor: calls initFields, points init at
 * ConfigListenerRegistry (which also clears any proxy), and logs one line.
 */
package com.valdanor.core.config;

import com.tencent.mars.xlog.PLog;

import app.abtest.ConfigListenerRegistry;

public class ConfigurationInitializer {
    public static void initialize(Configuration configuration) {
        configuration.initFields();
        configuration.init(ConfigListenerRegistry.class);
        PLog.i("Ktt.XMCore", "init Core Configuration ");
    }
}
