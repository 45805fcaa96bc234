/*
 * Connects LoginSession to ServiceLocator's login service, then fetches its store through reset.
 */
package app.info;

import app.registry.ServiceLocator;

public class LoginInitializer {
    public static void init() {
        LoginSession.setUserService(ServiceLocator.getLoginService());
        LoginSession.reset();
    }
}
