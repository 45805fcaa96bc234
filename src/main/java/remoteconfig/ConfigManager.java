/*
 * Holds one process-wide ConfigManager, created as a ConfigManagerImpl on the first getInstance
 * call. The field is volatile and the creation uses double-checked locking. The abstract methods
 * declare the tag, refresh, string lookup, version and snapshot metadata, readiness, cache and
 * boolean operations that the implementation supplies.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.config.newstartup.ConfigManagerImpl;

public abstract class ConfigManager {
    public static volatile ConfigManager sInstance;

    public static ConfigManager getInstance() {
        if (sInstance == null) {
            // The lock is the implementation's class object. The second null check stops two
            // threads that both saw null from each building an instance.
            synchronized (ConfigManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManagerImpl();
                }
            }
        }
        return sInstance;
    }


    public abstract void setTag(String configKey);

    public abstract void refresh();

    public abstract String getString(String key, String def);

    @Nullable
    public abstract String getVersion();

    @Nullable
    public abstract String getFingerprint();

    @Nullable
    public abstract String getSnapshotId();

    public abstract boolean isReady();

    public abstract void clearCache();

    /**
     * Goes through getInstance, so it creates the instance first if none exists yet.
     */
    public static void clearCacheGlobal() {
        ConfigManager.getInstance().clearCache();
    }

    public abstract void setBoolean(@NonNull String key, boolean defaultValue);
}
