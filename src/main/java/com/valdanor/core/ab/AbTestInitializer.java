/*
 * Run from AbTest's static initializer: registers AbConfigFactory with AbTestRegistry and logs one
 * line.
 */
package com.valdanor.core.ab;

import com.tencent.mars.xlog.PLog;

import app.abtest.AbConfigFactory;
import app.abtest2.AbTestRegistry;

public class AbTestInitializer {
    public static void initialize() {
        AbTestRegistry.setAbTestImpl(AbConfigFactory.class);
        PLog.i("Ktt.XMCore", "init Core AbTest ");
    }
}
