/*
 * Assigns an AppEnvConfig its AppConfig2 from ServiceLocator's storage service, then runs its init
 * hooks, in that order.
 */
package app2;

import app.registry.ServiceLocator;

public class EnvInjector {
    public static void injectConfig(AppEnvConfig aThis) {
        AppEnvConfig.setConfig(aThis, ServiceLocator.getStorageService());    
        AppEnvConfig.runInit(aThis);
    }
}
