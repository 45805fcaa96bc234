/*
 * The application entry class: it records the process start time when first loaded, passes startup
 * to a loader named in its superclass constructor, and keeps itself in a static field.
 */
package com.valdanor.kuaituantuan;

import android.app.Application;

import me.ele.lancet.base.annotations.ProviderFor;

import xmg.mobilebase.kenit.loader.app.KenitApplication;

public class KttApplication extends KenitApplication {

    /**
     * Taken when the class initializes, before any constructor runs. KttApplicationLike's static
     * block copies it into AppInfoUtils.
     */
    public static final long START_UP_TIME_STAMP = System.currentTimeMillis();

    private static Application application;

    public KttApplication() {
        super(15, "com.valdanor.kuaituantuan.KttApplicationLike", "xmg.mobilebase.kenit.loader.KenitLoader", false, false, false);
        application = this;
    }

    /**
     * Returns null until the constructor has run.
     */
    @ProviderFor
    public static Application instance() {
        return application;
    }
}
