/*
 * Keeps one MMKV-backed preferences module named "pdd_config_basekit" behind a lazily created
 * process-wide instance. It exposes string getters and setters for a device UUID and a phone type,
 * each stored under a fixed key.
 */
package app.config4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.mmkv.MMKVCompat;

import mmkv.proxy.MmkvSharedPreferences;

@Deprecated
public class PddConfig {
    public static volatile PddConfig S_INSTANCE;

    @NonNull
    public final MmkvSharedPreferences store;

    public PddConfig() {
        store = MMKVCompat.getModuleByName("pdd_config_basekit", true);
    }

    /**
     * This is double-checked locking. S_INSTANCE is volatile, so a thread that sees it as non-null
     * also sees a fully constructed store.
     */
    public static PddConfig getInstance() {
        if (S_INSTANCE == null) {
            synchronized (PddConfig.class) {
                if (S_INSTANCE == null) {
                    S_INSTANCE = new PddConfig();
                }
            }
        }

        return S_INSTANCE;
    }

    @Nullable
    public String getDeviceUuid() {
        // A missing key returns the empty-string default rather than null.
        return getStore().getString("device_uuid", "");
    }

    @NonNull
    public MmkvSharedPreferences getStore() {
        return store;
    }

    public void setDeviceUuid(@Nullable String deviceUuid) {
        getStore().putString("device_uuid", deviceUuid);
    }

    @Nullable
    public String getPhoneType() {
        return getStore().getString("phoneType", "");
    }

    public void setPhoneType(@Nullable String phoneType) {
        getStore().putString("phoneType", phoneType);
    }
}
