package app.registry;

import com.tencent.mars.xlog.PLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the annotated classes of the registries by name. A class that the build does not hold is
 * skipped (logged once), so each list holds the annotated classes that are present.
 */
final class Providers {

    private static final String TAG = "Registry";

    private static final Map<String, Method> METHODS = new ConcurrentHashMap<>();
    private static final Set<String> ABSENT = ConcurrentHashMap.newKeySet();

    private Providers() {
    }

    /**
     * Loads a class without initialising it; null when it is not in the build.
     */
    static Class<?> find(String className) {
        if (ABSENT.contains(className)) {
            return null;
        }
        try {
            return Class.forName(className, false, Providers.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            ABSENT.add(className);
            PLog.w(TAG, "not in the build: %s", className);
            return null;
        }
    }

    /**
     * Calls the static no-argument @ProviderFor method of a class and returns what it hands out;
     * null when the class or the method is not in the build.
     */
    @SuppressWarnings("unchecked")
    static <T> T provide(String className, String methodName) {
        String key = className + '#' + methodName;
        Method method = METHODS.get(key);
        if (method == null) {
            if (ABSENT.contains(key)) {
                return null;
            }
            Class<?> clazz = find(className);
            if (clazz == null) {
                return null;
            }
            try {
                method = clazz.getMethod(methodName);
            } catch (NoSuchMethodException | LinkageError e) {
                ABSENT.add(key);
                PLog.w(TAG, "no provider method: %s", key);
                return null;
            }
            METHODS.put(key, method);
        }
        try {
            return (T) method.invoke(null);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(key, e);
        }
    }

    /**
     * Creates one instance of each present class through its no-argument constructor, in the
     * order given.
     */
    static <T> List<T> create(Class<T> type, String... classNames) {
        List<T> instances = new ArrayList<>(classNames.length);
        for (String className : classNames) {
            Class<?> clazz = find(className);
            if (clazz == null) {
                continue;
            }
            try {
                instances.add(type.cast(clazz.getDeclaredConstructor().newInstance()));
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(className, e);
            }
        }
        return instances;
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        throw new IllegalStateException(cause);
    }
}
