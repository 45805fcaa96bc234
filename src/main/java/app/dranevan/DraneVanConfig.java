/*
 * Keeps a static registry that maps request paths to cache settings. ResponseCache looks entries
 * up by URI path and asks each one whether caching is on. The static initializer fills the
 * registry once, and only when the "ab_effect_cache_6570" switch is on; with the switch off,
 * findByPath returns null for every path.
 */
package app.dranevan;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effectservice.plgx.External;
import com.valdanor.pinduoduo.effectservice_cimpl.store.CacheType;

import java.util.HashMap;
import java.util.Map;

import app.effectservice.EffectTagUtils;

public class DraneVanConfig {
    public static final String TAG = EffectTagUtils.withEffectPrefix("DraneVanConfig");


    /**
     * Plain HashMap that only the static initializer writes.
     */
    public static Map<String, DraneVanConfig> configs = new HashMap<>();

    public static boolean flowControlEnabled;

    static {
        flowControlEnabled = External.instance.ab().isFlowControl("ab_effect_cache_6570", true);
        if (flowControlEnabled) {
            configs.put("/api/dipper/material/tabs", new DraneVanConfig("/api/dipper/material/tabs", CacheType.AYSNC_CACHE));
        }
    }

    public String path;
    public CacheType cacheType;

    public DraneVanConfig(String path, CacheType cacheType) {
        this.path = path;
        this.cacheType = cacheType;
    }

    public boolean isCacheEnabled() {
        // The per-path switch is read fresh on each call. For example, path
        // "/api/dipper/material/tabs" gives the key "effect_/api/dipper/material/tabs_6570".
        String key = "effect_" + this.path + "_6570";
        boolean flowControl = External.instance.ab().isFlowControl(key, true);
        logPath(key);

        return flowControl;
    }

    @Nullable
    public static DraneVanConfig findByPath(String path) {
        DraneVanConfig draneVanConfig = configs.get(path);
        // An unknown path yields null.
        return draneVanConfig != null ? draneVanConfig : null;
    }

    public static void logPath(String path) {
        External.instance.logger().i(TAG, "println() called with: path = [" + path + "]");
    }

    public CacheType getCacheType() {
        return cacheType;
    }
}
