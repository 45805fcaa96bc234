/*
 * Hands NotificationUtils its push handler from ServiceLocator, then clears the channel-created
 * flag.
 */
package notify;

import app.registry.ServiceLocator;

public class NotificationInitializer {

    public static void init() {
        NotificationUtils.setHandler(ServiceLocator.getAiService());
        NotificationUtils.reset();
    }
}
