/*
 * Wraps Java reflection in a small builder: a class is loaded or supplied, a declared constructor
 * is chosen and made accessible, and instances are created through it. Failures are rewrapped in
 * the checked ReflectedException, and for a constructor that throws, the constructor's own
 * exception becomes the cause. SafeReflector follows the same call order but never throws from
 * these steps. It records the last failure in its error field, and its newInstance returns null
 * when there is no class or an error is pending. Calls must run in order: get a class, then
 * withConstructor, then newInstance.
 */
package com.valdanor.pinduoduo.effect.e_component.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import effect.component.ComponentKeys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具
 */
public class Reflector {
    public static final String TAG = ComponentKeys.componentKey("Reflector");

    public static class ReflectedException extends Exception {
        public ReflectedException(String message) {
            super(message);
        }

        public ReflectedException(String message, Throwable throwable) {
            super(message, throwable);
        }
    }

    /**
     * Public mutable state shared between the builder steps; choosing a constructor clears field
     * and method.
     */
    public Class<?> clazz;
    public Field field;
    public Method method;
    @Nullable
    public Constructor constructor;

    public static Reflector forClass(@NonNull Class<?> claz) {
        Reflector reflecter = new Reflector();
        reflecter.clazz = claz;
        return reflecter;
    }

    /**
     * Loads through the class loader that loaded Reflector and initializes the class, so its
     * static initializers run.
     */
    public static Reflector forNameWithDefaultLoader(@NonNull String className) throws ReflectedException {
        return forName(className, true, Reflector.class.getClassLoader());
    }

    public static Reflector forName(@NonNull String className, boolean init, @Nullable ClassLoader classLoader)
        throws ReflectedException {
        try {
            // Any Throwable, such as ClassNotFoundException or an error thrown during static
            // initialization, becomes a ReflectedException.
            return forClass(Class.forName(className, init, classLoader));
        } catch (Throwable throwable) {
            throw new ReflectedException("Oops!", throwable);
        }
    }

    public Reflector withConstructor(@Nullable Class<?>... parameterTypes) throws ReflectedException {
        try {
            // Finds a constructor declared by this class itself, of any visibility. Null
            // parameterTypes selects the no-argument constructor, and a null clazz ends up in the
            // catch below as a wrapped exception.
            constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            field = null;
            method = null;
            return this;
        } catch (Throwable throwable) {
            throw new ReflectedException("Oops!", throwable);
        }
    }

    public <R> R newInstance(@Nullable Object... initargs) throws ReflectedException {
        // Reached when newInstance is called before withConstructor; the exception has no cause.
        if (constructor == null) {
            throw new ReflectedException("Constructor was null!");
        }

        try {
            // Unchecked cast: the caller's inferred R is not checked here, so a wrong choice fails
            // as ClassCastException at the call site.
            return (R)constructor.newInstance(initargs);
        } catch (InvocationTargetException targetException) {
            // Unwraps the reflective wrapper, so the cause is the exception thrown by the
            // constructor body itself.
            throw new ReflectedException("Oops!", targetException.getTargetException());
        } catch (Throwable throwable) {
            throw new ReflectedException("Oops!", throwable);
        }
    }

    public static class SafeReflector extends Reflector {
        @Nullable
        public Throwable error;

        /**
         * Both the class and the error can be set or null independently; hasError treats either a
         * missing class or a recorded error as failure.
         */
        public static SafeReflector create(@Nullable Class<?> clazz, @Nullable Throwable throwable) {
            SafeReflector safeReflector = new SafeReflector();
            safeReflector.clazz = clazz;
            safeReflector.error = throwable;
            return safeReflector;
        }

        /**
         * 永远不会有异常抛出
         */
        public static SafeReflector safeForNameWithDefaultLoader(@NonNull String className) {
            return safeForName(className, true, SafeReflector.class.getClassLoader());
        }

        public static SafeReflector safeForName(@NonNull String className, boolean init, @Nullable ClassLoader classLoader) {
            Class<?> clazz = null;
            try {
                clazz = Class.forName(className, init, classLoader);
                return create(clazz, null);
            } catch (Throwable throwable) {
                // On this path clazz is still null because Class.forName threw before the
                // assignment, so the result always reports hasNoClass.
                return create(clazz, throwable);
            }
        }

        public boolean hasError() {
            return hasNoClass() || error != null;
        }

        public boolean hasNoClass() {
            return clazz == null;
        }

        @Nullable
        @Override
        public <R> R newInstance(@Nullable Object... initargs) {
            if (hasError()) {
                return null;
            }
            try {
                // Clearing first means error afterwards describes only this attempt.
                error = null;
                return super.newInstance(initargs);
            } catch (Throwable throwable) {
                error = throwable;
            }

            return null;
        }

        @Override
        public SafeReflector withConstructor(@Nullable Class<?>... parameterTypes) {
            // With no class, nothing is tried and error keeps whatever safeForName recorded.
            if (hasNoClass()) {
                return this;
            }

            try {
                // Clearing here lets a successful retry with other parameter types remove an
                // earlier failure, so newInstance can run again.
                error = null;
                // The parent returns this, so the cast is back to the same SafeReflector.
                return (SafeReflector)super.withConstructor(parameterTypes);
            } catch (Throwable throwable) {
                error = throwable;
            }
            return this;
        }


    }
}
