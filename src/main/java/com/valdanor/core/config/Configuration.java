/*
 * Implements ConfigCenter by forwarding every call to a proxy built reflectively from implClass
 * the first time a method needs it. Without a class, or when construction throws, getConfiguration
 * returns the caller's default, the register and unregister methods return false, and the stat and
 * version listener calls do nothing. The singleton's constructor runs ConfigurationInitializer,
 * which selects ConfigListenerRegistry through init, so a class is already chosen when getInstance
 * first returns.
 */
package com.valdanor.core.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config5.ConfigCenter;
import app.config5.ConfigChangeListener;
import app.config5.ConfigStatListener;
import app.config.callback.ConfigVersionListener;

public class Configuration implements ConfigCenter{

    /**
     * Null until first use. It stays null after a failed construction, so each later call tries
     * again.
     */
    public ConfigCenter proxy;
    public Class<? extends ConfigCenter> implClass;
    public static volatile Configuration instance;

    /**
     * Clearing proxy makes the next call build an instance of the new class instead of reusing the
     * old one.
     */
    public void init(Class<? extends ConfigCenter> configCenterClass) {
        implClass = configCenterClass;
        proxy = null;
    }

    private ConfigCenter getProxy() {
        if (proxy == null && implClass != null) {
            try {
                proxy = implClass.newInstance();
            } catch (Exception ignored) {
                // A failure only prints the stack trace; callers then get the same results as
                // having no implementation.
                ignored.printStackTrace();
            }
        }
        return proxy;
    }

    /**
     * Double-checked locking on the class object; because instance is volatile, other threads see
     * the fully constructed object.
     */
    public static Configuration getInstance() {
        if (instance == null) {
            synchronized (Configuration.class) {
                if (instance == null) {
                    instance = new Configuration();
                }
            }
        }
        return instance;
    }

    /**
     * Initialization runs inside the constructor, so it happens while getInstance holds the class
     * lock and before instance is assigned.
     */
    private Configuration() {
        ConfigurationInitializer.initialize(this);
    }

    @Nullable
    @Override
    public String getConfiguration(@NonNull String section, @Nullable String defaultContent) {
        ConfigCenter proxy = getProxy();
        if (proxy != null) {
            return proxy.getConfiguration(section, defaultContent);
        }
        return defaultContent;
    }

    @Override
    public boolean registerListener(@NonNull String section, @NonNull ConfigChangeListener listener) {
        ConfigCenter proxy = getProxy();
        if (proxy != null) {
            return proxy.registerListener(section, listener);
        }
        return false;
    }

    @Override
    public boolean staticRegisterListener(@NonNull String section, boolean called, @NonNull ConfigChangeListener listener) {
        ConfigCenter proxy = getProxy();
        if (proxy != null) {
            return proxy.staticRegisterListener(section, called, listener);
        }
        return false;
    }

    @Override
    public boolean staticUnregisterListener(@NonNull String section, @NonNull ConfigChangeListener listener) {
        ConfigCenter proxy = getProxy();
        if (proxy != null) {
            return proxy.staticUnregisterListener(section, listener);
        }
        return false;
    }

    @Override
    public boolean unregisterListener(@NonNull String section, @NonNull ConfigChangeListener listener) {
        ConfigCenter proxy = getProxy();
        if (proxy != null) {
            return proxy.unregisterListener(section, listener);
        }
        return false;
    }

    @Override
    public void registerConfigStatListener(@NonNull ConfigStatListener listener) {
        ConfigCenter proxy = getProxy();
        if (proxy != null) {
            proxy.registerConfigStatListener(listener);
        }
    }

    @Override
    public void unRegisterConfigStatListener(@NonNull ConfigStatListener listener) {
        ConfigCenter proxy = getProxy();
        if (proxy != null) {
            proxy.unRegisterConfigStatListener(listener);
        }
    }

    @Override
    public void registerConfigVersionListener(@NonNull ConfigVersionListener configVersionListener) {
        ConfigCenter proxy = getProxy();
        if (proxy != null) {
            proxy.registerConfigVersionListener(configVersionListener);
        }
    }

    @Override
    public void unRegisterConfigVersionListener(@NonNull ConfigVersionListener configVersionListener) {
        ConfigCenter proxy = getProxy();
        if (proxy != null) {
            proxy.unRegisterConfigVersionListener(configVersionListener);
        }
    }

    /**
     * Empty package-private hook. ConfigurationInitializer calls it before init, so anything added
     * here runs before the implementation class is chosen.
     */
    final void initFields() {
    }
}
