/*
 * Returns ServerEnvs.RELEASE_ENV on every call, never ACTIVE_ENV.
 */
package com.melvetor.android.common.build;

public class ServerEnvAccessor {
    public ServerEnvAccessor() {
        super();
    }
    
    public static final ServerEnv getServerEnv() {
        return ServerEnvs.RELEASE_ENV;
    }
}
