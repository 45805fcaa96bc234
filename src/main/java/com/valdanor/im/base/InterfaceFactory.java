/*
 * Lazily created process-wide factory that hands out one cached object per interface type.
 * getInterface checks the cache keyed by the full class name, then asks ClassPathConfig by the
 * simple name, loads that class reflectively, initialises it with the stored context if it is a
 * BaseInterface, and caches it. The private constructor runs a helper that creates the cache,
 * captures the context and pre-registers default implementations, so those are returned straight
 * from the cache without reflection.
 */
package com.valdanor.im.base;

import android.content.Context;

import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InterfaceFactory {

    private static final String TAG = "InterfaceFactory";

    /**
     * Keyed by fully qualified name, e.g. "com.valdanor.im.chatapi.ChatApi", while ClassPathConfig
     * is queried with the simple name "ChatApi".
     */
    private Map<String, Object> mInterfaceMap;

    Context mContext;

    /**
     * Volatile so that the double-checked locking in get publishes a fully constructed instance to
     * other threads.
     */
    private static volatile InterfaceFactory sInstance;

    // Original field initialisation, invoked from the woven constructor hook.
    final void __init$___twin___() {
        mInterfaceMap = Collections.synchronizedMap(new HashMap<String, Object>());
        mContext = Doraemon.getContext();
    }

    public static InterfaceFactory get() {
        // Local copy avoids a second volatile read once the instance exists.
        InterfaceFactory instance = sInstance;
        if (instance == null) {
            synchronized (InterfaceFactory.class) {
                // Re-read under the lock, because another thread may have created the instance
                // after the first check.
                instance = sInstance;
                if (instance == null) {
                    instance = new InterfaceFactory();
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the factory, so concurrent first requests for one type create only one
     * instance.
     */
    public synchronized <T> T getInterface(Class<T> classType) {
        String key = classType.getName();
        Object interfaceObj = mInterfaceMap.get(key);
        if (interfaceObj != null) {
            @SuppressWarnings("unchecked") T result = (T) interfaceObj;
            return result;
        }

        Class<?> interfaceClass;
        try {
            String classpathKey = classType.getSimpleName();
            if (ClassPathConfig.getPath(classpathKey) == null) {
                // A type with no registered class path yields null rather than an exception.
                return null;
            }
            interfaceClass = Class.forName(ClassPathConfig.getPath(classpathKey));
        } catch (ClassNotFoundException e) {
            Log.printErrorStackTrace(TAG, "getInterface-0", e);
            // A registered but unloadable class name also yields null.
            return null;
        }

        try {
            // Requires an accessible no-argument constructor; otherwise one of the two exceptions
            // below is logged.
            interfaceObj = interfaceClass.newInstance();
            if (interfaceObj instanceof BaseInterface) {
                BaseInterface baseInterface = (BaseInterface) interfaceObj;
                // Initialised before it is cached, so later callers only ever receive an
                // initialised object.
                baseInterface.init(mContext);
            }
            mInterfaceMap.put(key, interfaceObj);

        } catch (InstantiationException e) {
            Log.printErrorStackTrace(TAG, "getInterface-1", e);
        } catch (IllegalAccessException e) {
            Log.printErrorStackTrace(TAG, "getInterface-2", e);
        }

        // Reached with null only when instantiation failed; unlike a missing registration, this
        // case throws.
        if (interfaceObj == null) {
            throw new IllegalArgumentException("class not found:" + classType.getName());
        }

        @SuppressWarnings("unchecked") T result = (T) interfaceObj;
        return result;
    }

    public void setDefaultImpl(String key, BaseInterface baseInterface) {
        // An existing entry wins; the supplied object is then neither initialised nor stored.
        if (!mInterfaceMap.containsKey(key)) {
            baseInterface.init(mContext);
            mInterfaceMap.put(key, baseInterface);
        }
    }

    private InterfaceFactory() {
        InterfaceFactory$_lancet.com_valdanor_kuaituantuan_aop_weavein_ImWeaveIn_initInterfaceFactory(this);
    }
}
