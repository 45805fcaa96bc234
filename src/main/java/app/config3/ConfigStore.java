/*
 * Process-wide singleton that forwards each ConfigSource call unchanged to one ConfigKvMap, so all
 * callers share its loaded state.
 */
package app.config3;

import com.valdanor.pinduoduo.arch.config.newstartup.ConfigKvMap;
import com.valdanor.pinduoduo.arch.config.newstartup.ReadyCallback;

import java.util.Map;

// Fully delegates to ConfigKvMap
public class ConfigStore implements ConfigSource {
    /**
     * Public and final: callers can reach the ConfigKvMap directly but cannot swap it.
     */
    public final ConfigSource delegate = new ConfigKvMap();
    public static volatile ConfigStore instance;

    public static ConfigStore getInstance() {
        // Double-checked locking: volatile lets the unlocked read see a fully built store, and the
        // locked recheck stops two threads from creating two.
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    @Override
    public String getValue(String namespace, String key) {
        return delegate.getValue(namespace, key);
    }

    @Override
    public Map<String, String> parseMap(byte[] data) {
        return delegate.parseMap(data);
    }

    @Override
    public void clear2() {
        delegate.clear2();
    }

    @Override
    public void setEnabled(boolean enabled) {
        delegate.setEnabled(enabled);
    }

    @Override
    public void load(byte[] bytes, ReadyCallback readyCallback) {
        delegate.load(bytes, readyCallback);
    }

}
