/*
 * Registers the report provider class with ServiceLocator, then runs its initialization.
 */
package event.tracking;

public class ServiceInitializer {
    public static void initialize() {
        ServiceLocator.setImplClass(registry.ServiceRegistry.getReportClass());
        ServiceLocator.ensureInitialized();
    }
}
