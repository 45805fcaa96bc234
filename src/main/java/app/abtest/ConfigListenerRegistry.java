/*
 * Implements ConfigCenter by adapting caller listeners to RemoteConfig's callback types. Three
 * concurrent maps pair each caller listener with the adapter actually registered, one map per
 * listener kind. Registering ignores null or repeated listeners, stores the pair, then registers
 * the adapter; unregistering looks up the adapter, removes the entry, then unregisters that same
 * adapter object. Plain reads go straight to RemoteConfig.getString.
 */
package app.abtest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import remoteconfig.KeyValueCallback;
import remoteconfig.KeyValueListener;
import remoteconfig.TripleStringListener;

import app.config5.ConfigCenter;
import app.config5.ConfigChangeListener;
import app.config5.ConfigStatListener;
import app.config.callback.ConfigVersionListener;

import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.IrisContextHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigListenerRegistry implements ConfigCenter {

    /**
     * Shared by registerListener, staticRegisterListener's duplicate check and unregisterListener;
     * ConcurrentHashMap throws NullPointerException on a null key, which is why callers are
     * null-checked first.
     */
    public final Map<ConfigChangeListener, TripleStringListener> configListeners = new ConcurrentHashMap<>();

    public final Map<ConfigVersionListener, KeyValueListener> versionListeners = new ConcurrentHashMap<>();

    public final Map<ConfigStatListener, KeyValueCallback> statListeners = new ConcurrentHashMap<>();

    @Override
    public void registerConfigStatListener(ConfigStatListener configStatCallback) {
        if (configStatCallback == null) {
            return;
        }
        if (statListeners.get(configStatCallback) != null) {
            return;
        }
        // Forwards each (key, value) result unchanged to the caller's onConfigStat.
        KeyValueCallback keyValueCallback = new KeyValueCallback() {
            @Override
            public void onResult(String key, String value) {
                configStatCallback.onConfigStat(key, value);
            }
        };
        statListeners.put(configStatCallback, keyValueCallback);
        RemoteConfig.getInstance().registerCallback(keyValueCallback);
    }

    @Override
    public void registerConfigVersionListener(ConfigVersionListener configVersionListener) {
        if (configVersionListener == null) {
            return;
        }
        if (versionListeners.get(configVersionListener) != null) {
            return;
        }
        // Version listeners go through the named VersionListenerAdapter class instead of an inline
        // wrapper.
        KeyValueListener keyValueListener = new VersionListenerAdapter(configVersionListener);
        versionListeners.put(configVersionListener, keyValueListener);
        RemoteConfig.getInstance().registerObserver(keyValueListener);
    }

    @Override
    public boolean registerListener(@Nullable String key, ConfigChangeListener configChangeListener) {
        // Returns false for null or already-registered listeners; otherwise the result comes from
        // fetchBooleanWithListener for key with a default of false, and key itself may be null.
        if (configChangeListener == null) {
            return false;
        }
        if (configListeners.get(configChangeListener) != null) {
            return false;
        }
        TripleStringListener tripleStringListener = new TripleStringListener() {
            @Override
            public void onChanged(String key, String value, String rawValue) {
                configChangeListener.onConfigChanged(key, value, rawValue);
            }
        };
        // Recorded before the fetch so unregisterListener can find this wrapper whatever the fetch
        // returns.
        configListeners.put(configChangeListener, tripleStringListener);
        return RemoteConfig.getInstance().fetchBooleanWithListener(key, false, tripleStringListener);
    }

    @Override
    public boolean staticRegisterListener(@NonNull String key, boolean cached, @NonNull ConfigChangeListener configChangeListener) {
        if (configChangeListener == null) {
            return false;
        }
        if (configListeners.get(configChangeListener) != null) {
            return false;
        }
        // The lambda forwards (key, value, rawValue) to onConfigChanged, and the method returns
        // getBooleanAsync's result.
        return RemoteConfig.getBooleanAsync(key, cached, (key1, value, rawValue) -> configChangeListener.onConfigChanged(key1, value, rawValue));
    }

    @Override
    public void unRegisterConfigStatListener(ConfigStatListener configStatCallback) {
        if (configStatCallback == null) {
            return;
        }
        // An unknown callback returns quietly; a known one is dropped from the map and its adapter
        // unregistered from RemoteConfig.
        KeyValueCallback keyValueCallback = statListeners.get(configStatCallback);
        if (keyValueCallback == null) {
            return;
        }
        statListeners.remove(configStatCallback);
        RemoteConfig.getInstance().unregisterCallback(keyValueCallback);
    }

    @Override
    public void unRegisterConfigVersionListener(ConfigVersionListener configVersionListener) {
        if (configVersionListener == null) {
            return;
        }
        KeyValueListener keyValueListener = versionListeners.get(configVersionListener);
        if (keyValueListener == null) {
            return;
        }
        versionListeners.remove(configVersionListener);
        RemoteConfig.getInstance().unregisterObserver(keyValueListener);
    }

    @Override
    public boolean unregisterListener(@Nullable String key, ConfigChangeListener configChangeListener) {
        if (configChangeListener == null) {
            return false;
        }
        // Returns false when nothing is registered for this listener; otherwise the result is
        // whether IrisContextHolder removed the wrapper under key.
        TripleStringListener tripleStringListener = configListeners.get(configChangeListener);
        if (tripleStringListener == null) {
            return false;
        }
        configListeners.remove(configChangeListener);
        return IrisContextHolder.getInstance().unregisterTripleListener(key, tripleStringListener);
    }

    @Override
    public String getConfiguration(String key, @Nullable String defaultValue) {
        return RemoteConfig.getInstance().getString(key, defaultValue);
    }

    @Override
    public boolean staticUnregisterListener(@NonNull String key, @NonNull ConfigChangeListener listener) {
        // Uses the same configListeners lookup as unregisterListener, so it returns false for any
        // listener with no entry there.
        return unregisterListener(key, listener);
    }
}
