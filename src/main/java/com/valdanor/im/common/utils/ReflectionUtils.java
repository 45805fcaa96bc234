package com.valdanor.im.common.utils;

import android.os.Build;

import com.valdanor.im.logger.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectionUtils {

    private static final String TAG = "ReflectionUtils";
    private static boolean sExempted;

    private ReflectionUtils() {
    }

    /**
     * Lifts the hidden-API limits for this process (Android 9 and later), once.
     */
    public static synchronized void exemptAll() {
        if (sExempted || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                    "setHiddenApiExemptions", new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            setHiddenApiExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            sExempted = true;
        } catch (Throwable e) {
            Log.w(TAG, "exemptAll failed: %s", e);
        }
    }

    /**
     * Calls a static method by name; null when the class or method is missing or the call fails.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable e) {
            Log.w(TAG, "invokeStaticMethod %s.%s failed: %s", className, methodName, e);
            return null;
        }
    }

    public static Field getField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
    }
}
