package service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.config2.ModuleConfig;
import event.tracking.ServiceLocator;

/**
 * Creates the app's implementation of an event-library interface: the implementation class that
 * the app's ModuleConfig names for it. Each interface gets one shared instance.
 */
public final class ServiceCreator {
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private ServiceCreator() {
    }

    /**
     * Null when the ModuleConfig names no implementation of service, or it cannot be created.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static synchronized <T> T create(@NonNull Class<T> service) {
        Object existing = INSTANCES.get(service);
        if (existing != null) {
            return (T) existing;
        }
        ModuleConfig config = ServiceLocator.getService();
        if (config == null) {
            return null;
        }
        for (Field field : ModuleConfig.class.getFields()) {
            if (field.getType() != Class.class) {
                continue;
            }
            try {
                Class<?> implClass = (Class<?>) field.get(config);
                if (implClass != null && service.isAssignableFrom(implClass)) {
                    T instance = (T) implClass.getDeclaredConstructor().newInstance();
                    INSTANCES.put(service, instance);
                    return instance;
                }
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return null;
    }
}
