/*
 * Holds process-wide configuration state in static fields and hands out one lazily created
 * RemoteConfig implementation. Loading the class runs RemoteConfigInit, which resets the defaults
 * and installs a provider, so the lock, cache and provider exist before any static method runs.
 * getInstance builds the instance through createInstance, which returns a no-op delegate while the
 * provider is the dummy and otherwise initializes from the provider's storage. Listener
 * registration is forwarded to the IrisContextHolder singleton, while reads, writes and observers
 * are left to the abstract methods that subclasses implement.
 */
package com.valdanor.pinduoduo.arch.config;

import remoteconfig.AbChangeListener;
import remoteconfig.ConfigProvider;
import remoteconfig.DummyConfigProvider;
import remoteconfig.ExpKeyChangeListener;
import remoteconfig.GatewayHeaderInterceptor;
import remoteconfig.KVStorage;
import remoteconfig.KeyValueCallback;
import remoteconfig.KeyValueListener;
import remoteconfig.TripleStringListener;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.arch.config.internal.IrisContextHolder;
import com.valdanor.pinduoduo.arch.config.internal.NoOpConfigDelegate;
import com.valdanor.pinduoduo.arch.config.internal.StartupCostUtil;
import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import apm.functional.Supplier;

import okhttp3.Interceptor;

public abstract class RemoteConfig {
    public static boolean initialized;
    public static boolean logEnabled;

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built instance once
     * another thread has published it.
     */
    public static volatile RemoteConfig instance;

    public static ConfigProvider provider;

    public static Object lock;
    public static String processName;
    public static String apiHost;
    public static String backupHost;
    /**
     * Keyed by an integer index and read by isOn; nothing in this class writes to it.
     */
    public static Map<Integer, Boolean> boolCache;
    public static boolean ready;

    /**
     * Replaces the provider, lock and cache with fresh objects but leaves instance untouched, so
     * an already cached instance survives a reset.
     */
    public static void initDefaults() {
        provider = new DummyConfigProvider();
        lock = new Object();
        boolCache = new ConcurrentHashMap<>();
        initialized = false;
        logEnabled = false;
        ready = true;
    }

    static {
        // Runs resetDefaults and then setProvider, so lock is non-null before getInstance
        // synchronizes on it.
        RemoteConfigInit.init();
    }

    /**
     * Only a stored true gives true; a missing index or a stored false both give false.
     */
    public static boolean isOn(int index) {
        synchronized (boolCache) {
            Boolean result = boolCache.get(index);
            return result != null && result;
        }
    }

    @NonNull
    public static ConfigProvider getProvider() {
        // The error is reported on every call while the dummy is installed, but the dummy is still
        // returned.
        if (provider instanceof DummyConfigProvider) {
            ReportUtils.reportDummyError("com.valdanor.pinduoduo.arch.config.DummyRcProvider", new Throwable());
        }
        return provider;
    }

    public static void setProvider(@NonNull ConfigProvider rcProvider) {
        provider = rcProvider;
        Logger.i("PinRC.RemoteConfig", "set remote config provider");
    }

    public static RemoteConfig getInstance() {
        // Double-checked locking: the second check inside the lock stops two threads that both saw
        // null from building two instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Thread CPU time and wall time are both captured before createInstance, so
                    // the ab-init report covers the whole creation.
                    long cpuThread = SystemClock.currentThreadTimeMillis();
                    long timeBegin = SystemClock.elapsedRealtime();
                    RemoteConfig instanceTemp = createInstance();
                    // a no-op instance is handed out but not cached, so a later call can retry
                    if (instanceTemp instanceof NoOpConfigDelegate) {
                        Logger.i("PinRC.RemoteConfig", "rcProvider is dummy, instanceTemp: "+ instanceTemp);
                        ReportUtils.reportDummyError("com.valdanor.pinduoduo.arch.config.RConfig", new Throwable());
                        return instanceTemp;
                    } else {
                        instance = instanceTemp;
                    }
                    Logger.i("PinRC.RemoteConfig", "INSTANCE: " + instance);
                    if (timeBegin > 0) {
                        ReportUtils.reportCostTimeWithCpu("ab-init", SystemClock.elapsedRealtime() - timeBegin, SystemClock.currentThreadTimeMillis() - cpuThread);
                    }
                    StartupCostUtil.logCost("remote_config_instance", timeBegin);
                }
            }
        }
        return instance;
    }

    public static RemoteConfig createInstance() {
        long startMmkv = System.currentTimeMillis();
        ConfigProvider rcProvider = provider;
        // A no-op delegate is returned without touching storage; getInstance then skips caching
        // it.
        if (rcProvider instanceof DummyConfigProvider) {
            Logger.w("PinRC.RemoteConfig", "rcProvider is null");
            return new NoOpConfigDelegate();
        }

        // The create_mmkv cost covers only this storage lookup, and onInit-cost covers only
        // initConfig below.
        Supplier<KVStorage> storageSupplier = rcProvider.getStorage("mango-config", true);
        long startOnInit = System.currentTimeMillis();
        RemoteConfig ins = ConfigInitializer.initConfig(storageSupplier);
        long end = System.currentTimeMillis();
        ReportUtils.reportCostTime("create_mmkv", startOnInit - startMmkv);
        ReportUtils.reportCostTime("onInit-cost", end - startOnInit);
        return ins;
    }

    public static void setHosts(String api, String backup) {
        apiHost = api;
        backupHost = backup;
    }

    public final Interceptor createInterceptor() {
        return new GatewayHeaderInterceptor();
    }

    public static String getProcessName() {
        return processName;
    }

    /**
     * Passing true gives the primary host and false gives the backup; both stay null until
     * setHosts runs.
     */
    public static String getHost(boolean api) {
        return api ? apiHost : backupHost;
    }

    public abstract String getString(String key, @Nullable String defaultValue);

    public static boolean getBooleanSync(@Nullable String key, boolean defaultValue,
                                         AbChangeListener abChangeListener) {
        // The returned value comes from the holder's registration call, which also subscribes the
        // listener to the key.
        return IrisContextHolder.getInstance().registerAbChangeListener(key, defaultValue, abChangeListener);
    }

    public static void clearListeners(AbChangeListener abChangeListener) {
        // Does the same as removeListener; both call removeAbChangeListener.
        IrisContextHolder.getInstance().removeAbChangeListener(abChangeListener);
    }

    public static boolean isEnabled() {
        // Returns ready, which initDefaults sets to true and nothing in this class sets to false.
        return ready;
    }

    public static boolean getBooleanAsync(@Nullable String key, boolean def, TripleStringListener tripleStringListener) {
        return IrisContextHolder.getInstance().registerTripleListener(key, def, tripleStringListener);
    }

    public abstract boolean getBoolean(String key, boolean defaultValue);

    public abstract String getStringOrDefault(String key, String defaultValue);

    public abstract boolean fetchBooleanWithListener(@Nullable String key, boolean defaultValue,
                                                     TripleStringListener tripleStringListener);

    public static void setListener(String key, boolean defaultValue, ExpKeyChangeListener listener) {
        IrisContextHolder.getInstance().registerExpKeyChangeListener(key, defaultValue, listener);
    }

    public static void addListener(String key, ExpKeyChangeListener listener) {
        // The same as setListener with a default of false.
        IrisContextHolder.getInstance().registerExpKeyChangeListener(key, false, listener);
    }

    public static void removeListener(AbChangeListener listener) {
        IrisContextHolder.getInstance().removeAbChangeListener(listener);
    }

    public static boolean removeBooleanListener(String key, AbChangeListener listener) {
        return IrisContextHolder.getInstance().unregisterAbListener(key, listener);
    }

    public static boolean addBooleanListener(String key, TripleStringListener listener) {
        // The same as getBooleanAsync with a default of false.
        return IrisContextHolder.getInstance().registerTripleListener(key, false, listener);
    }

    public abstract void registerObserver(KeyValueListener observer);

    public abstract void unregisterObserver(KeyValueListener observer);

    public abstract void registerCallback(KeyValueCallback callback);

    public abstract void unregisterCallback(KeyValueCallback callback);

    public abstract void refresh();

    public abstract void clearCache();

    public abstract void setBoolean(String key, boolean value);

    public abstract long getConfigVersion();

    public abstract long getUpdateTime();

    public abstract boolean isFeatureEnabled(String feature, boolean defaultValue);

    public abstract boolean hasGlobalType(@GlobalListener.Type int type);

    public static void resetDefaults() {
        initDefaults();
    }

    /**
     * Reads the static flag shared by every instance; initDefaults sets it to false and nothing in
     * this class sets it to true.
     */
    public boolean isInitialized() {
        return initialized;
    }

}
