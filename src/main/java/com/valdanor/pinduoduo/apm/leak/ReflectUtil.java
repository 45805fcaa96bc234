/*
 * Finds a method by name through reflection, caches hits, and can invoke the result on a target
 * object. The lookup reflectively calls Class.getDeclaredMethods, so only methods declared
 * directly on the given class are searched. The first method with a matching name is made
 * accessible and cached, whatever its parameters. Misses and exceptions are logged and return
 * null. Misses are not cached, so they are searched again on every call.
 */
package com.valdanor.pinduoduo.apm.leak;

import apm.core.PapmLog;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectUtil {

    private static final String TAG = "Papm.Leak.Reflect";

    // cache
    public static Map<String, Method> methodCache = new ConcurrentHashMap<>();

    public static Method findDeclaredMethod(Class<?> clazz, String method) {
        try {
            // The key is the simple class name plus the method name, e.g.
            // "View.destroyHardwareResources".
            String sysMethodUnique = clazz.getSimpleName() + "." + method;
            Method sysMethod = methodCache.get(sysMethodUnique);
            if (null != sysMethod) {
                return sysMethod;
            }
            String methodForceStr = String.format("execute getSysMethod: %s", sysMethodUnique);
            PapmLog.logDebug(TAG, methodForceStr);

            Method getDeclaredMethodsMethod = Class.class.getDeclaredMethod("getDeclaredMethods");
            Method[] sysMethods = (Method[]) getDeclaredMethodsMethod.invoke(clazz);
            if (sysMethods == null) {
                PapmLog.logTrace(TAG, "fail to get declared methods");
                return null;
            }
            for (Method m : sysMethods) {
                if (m.getName().equals(method)) {
                    m.setAccessible(true);
                    methodCache.put(sysMethodUnique, m);
                    return m;
                }
            }
            PapmLog.logDebug(TAG, String.format("fail to get sys method %s", method));
        } catch (Exception t) {
            PapmLog.logError(TAG, "exception to get sys method: %s", t);
        }
        return null;
    }

    public static Object invokeMethod(Object obj, String methodName, Object ...params) {
        try {
            // The runtime class of obj is searched, so a method declared only on a superclass is
            // not found and null is returned. A null return also results when the invoked method
            // itself returns null or throws.
            Method method = findDeclaredMethod(obj.getClass(), methodName);
            if (null != method) {
                return method.invoke(obj, params);
            }
        } catch (Exception t) {
            PapmLog.logError(TAG, "fail to invoke sys method: %s", t);
        }
        return null;
    }

}
