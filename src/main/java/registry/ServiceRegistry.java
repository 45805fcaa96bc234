package registry;

import androidx.annotation.Nullable;

import java.util.LinkedHashSet;
import java.util.Set;

import event.tracking.ServiceProvider;

/**
 * Implementation classes that modules look up by the interface they implement. Classes are
 * registered at start-up; the event library's ServiceProvider is the class that the app marks
 * with @PddInjectClass(ServiceProvider.class).
 */
public final class ServiceRegistry {
    private static final String REPORT_PROVIDER = "com.valdanor.kuaituantuan.report.EventTrackerInjector";
    private static final Set<Class<?>> REGISTERED = new LinkedHashSet<>();

    private ServiceRegistry() {
    }

    public static synchronized void register(Class<?> implClass) {
        REGISTERED.add(implClass);
    }

    /**
     * The first registered class that implements service, or null.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static synchronized <T> Class<? extends T> find(Class<T> service) {
        for (Class<?> implClass : REGISTERED) {
            if (service.isAssignableFrom(implClass)) {
                return (Class<? extends T>) implClass;
            }
        }
        return null;
    }

    /**
     * The event library's ServiceProvider implementation.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static Class<? extends ServiceProvider> getReportClass() {
        Class<? extends ServiceProvider> registered = find(ServiceProvider.class);
        if (registered != null) {
            return registered;
        }
        try {
            return (Class<? extends ServiceProvider>) Class.forName(REPORT_PROVIDER);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
