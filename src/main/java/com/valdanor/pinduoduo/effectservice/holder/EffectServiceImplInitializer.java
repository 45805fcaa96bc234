/*
 * Forces the holder class to initialize, then stores the concrete effect service class in its
 * shared static field and logs the step.
 */
package com.valdanor.pinduoduo.effectservice.holder;

import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.effectservice_cimpl.KttEffectServiceImpl;

public class EffectServiceImplInitializer {

    public static void initImpl() {
        EffectServicePlatformClassHolder.initialize();
        EffectServicePlatformClassHolder.effectServiceCls = KttEffectServiceImpl.class;
        PLog.d("Ktt.Effect", "init impl");
    }
}
