package report;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.bean.FullValue;

/**
 * Records reads of remote configuration, A/B and experiment values in the log, so a value that
 * fell back to its default can be traced.
 */
public final class ConfigReport {
    private static final String TAG = "PinRC.ConfigReport";
    private static final ConfigReport CONFIG = new ConfigReport("config");
    private static final ConfigReport AB = new ConfigReport("ab");
    private static final ConfigReport EXP = new ConfigReport("exp");

    private final String type;

    private ConfigReport(String type) {
        this.type = type;
    }

    public static ConfigReport getInstance() {
        return CONFIG;
    }

    public static ConfigReport forAb() {
        return AB;
    }

    public static ConfigReport forExp() {
        return EXP;
    }

    /**
     * A configuration read: value is null when the key was not found and defValue was returned.
     */
    public void reportRead(String key, FullValue value, String defValue, String cvv) {
        if (value == null) {
            Logger.d(TAG, "[%s] read %s -> default %s, cvv: %s", type, key, defValue, cvv);
        } else {
            Logger.d(TAG, "[%s] read %s, cvv: %s", type, key, cvv);
        }
    }

    public void report(String key, FullValue value, String defValue, String cvv) {
        reportRead(key, value, defValue, cvv);
    }

    /**
     * An A/B or experiment read; isDefault tells that value is the caller's default.
     */
    public void track(String key, String value, boolean isDefault, boolean fromCache) {
        Logger.d(TAG, "[%s] read %s = %s, default: %s, cached: %s", type, key, value, isDefault, fromCache);
    }

    public void reportAbValue(String key, String value, boolean isDefault, boolean fromCache) {
        AB.track(key, value, isDefault, fromCache);
    }
}
