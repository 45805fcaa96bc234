package com.valdanor.pinduoduo.effectservice.holder;

import com.valdanor.pinduoduo.effectservice.interfaces.IBasePlatformEffectService;

/**
 * Holds the effect service implementation class, which is set as a side effect of loading this
 * class.
 */
public class EffectServicePlatformClassHolder {

    public static Class<? extends IBasePlatformEffectService> effectServiceCls;

    static {
        // Runs once per class load. initImpl calls back into initialize() on this same thread, and
        // that call returns at once.
        EffectServiceImplInitializer.initImpl();
    }

    public static void initialize() {
        init();
    }

    // Empty on purpose: calling it only forces the static initializer to run.
    public static void init() {
    }

}
