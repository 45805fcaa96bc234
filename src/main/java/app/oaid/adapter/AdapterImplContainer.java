/*
 * Resolves one implementation object per interface class on first request and caches it.
 * getInstance checks the shared map, then locks on the interface class, checks again and calls
 * loadInterfaceImpl, which reflectively invokes ImplLoader's getRealImplInstance. Only non-null
 * results are stored, so a failed load is retried on the next call.
 */
package app.oaid.adapter;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.oaid.ImplLoader;
import com.valdanor.pinduoduo.oaid.interfaces.ILogger;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 适配层容器
 */
public class AdapterImplContainer {

    /**
     * Keyed by interface class; loadInterfaceImpl also reads it to find a registered ILogger for
     * error reporting.
     */
    public static final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    /** ImplLoader.getRealImplInstance Method */
    public static Method realImplMethod;

    @NonNull
    @SuppressWarnings({"TypeParameterUnusedInFormals", "unchecked"})
    public static <T> T getInstance(@NonNull Class<T> interfaceClass) {
        Object ins = null;
        try {
            ins = instances.get(interfaceClass);
        } catch (ClassCastException e) {
            // ignore
        }
        if (ins != null) {
            return (T) ins;
        }

        // The second lookup under the lock keeps two threads from both loading the same interface;
        // null comes back when loading fails.
        synchronized (interfaceClass) {
            ins = instances.get(interfaceClass);
            if (ins == null) {
                ins = loadInterfaceImpl(interfaceClass);
                if (ins != null) {
                    instances.put(interfaceClass, ins);
                }
            }
            return (T) ins;
        }
    }

    /**
     * 按需加载接口实现
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadInterfaceImpl(@NonNull Class<T> interfaceClass) {
        T ins = null;
        try {
            if (realImplMethod == null) {
                // Looked up once and kept in the static field; setAccessible lets it be invoked
                // whatever its declared visibility.
                realImplMethod = ImplLoader.class.getDeclaredMethod("getRealImplInstance", Class.class);
                realImplMethod.setAccessible(true);
            }
            ins = (T) realImplMethod.invoke(null, interfaceClass);
        } catch (Exception e) {
            ILogger iLogger = (ILogger) instances.get(ILogger.class);
            String msg = "loadInterfaceImplOnDemand fail: " + interfaceClass.getSimpleName();
            if (iLogger != null)
                iLogger.e("Oaid.AdapterImplContainer", msg, e);
        }

        return ins;
    }
}
