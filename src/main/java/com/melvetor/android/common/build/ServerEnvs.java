/*
 * Fixes the server environment constants once, at class load. Every constant is ServerEnv.REL
 * except ACTIVE_ENV, which is ServerEnv.TEST if AppBuildInfo2.debugEnabled is true at that moment.
 * Later changes to that flag leave ACTIVE_ENV unchanged.
 */
package com.melvetor.android.common.build;

import app.info.AppBuildInfo2;

public class ServerEnvs {
    public static final ServerEnv ACTIVE_ENV;
    public static final ServerEnv DEFAULT_ENV;
    public static final ServerEnv FALLBACK_ENV;
    public static final ServerEnv PROD_ENV;
    public static final ServerEnv RELEASE_ENV;
    
    static {
        RELEASE_ENV = ServerEnv.REL;
        DEFAULT_ENV = RELEASE_ENV;
        ACTIVE_ENV = (AppBuildInfo2.debugEnabled ? ServerEnv.TEST : DEFAULT_ENV);
        PROD_ENV = DEFAULT_ENV;
        FALLBACK_ENV = PROD_ENV;
    }
    
    public ServerEnvs() {
        super();
    }
}
