/*
 * Gives static fallback versions of several ConfigProvider methods. Each takes the provider as ins
 * and ignores it, returning an empty string, a new empty map, false or true. DummyConfigProvider
 * forwards to these.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpSlot;

public final class ConfigProviderDefaults {

    public static String getVersion(ConfigProvider ins) {
        return "";
    }

    @NonNull
    public static ConfigProvider.EnvInfo getEnvInfo(ConfigProvider ins) {
        // Each call builds a new anonymous EnvInfo whose three methods return empty strings.
        // getExperimentHost is left to the interface default, which also returns an empty string.
        return new ConfigProvider.EnvInfo() {

            @NonNull
            @Override
            public String getAppVersion() {
                return "";
            }

            @NonNull
            @Override
            public String getOsVersion(boolean simple) {
                return "";
            }

            @NonNull
            @Override
            public String getDeviceModel() {
                return "";
            }
        };
    }


    /**
     * Returns a fresh empty HashMap on each call, so a caller that modifies it does not affect
     * later calls.
     */
    @Nullable
    public static Map getTags(ConfigProvider ins) {
        return new HashMap();
    }

    @Nullable
    public static Map getLocalParams(ConfigProvider ins) {
        return new HashMap();
    }

    /**
     * Ignores both arguments and returns false for any experiment id.
     */
    @Nullable
    public static boolean isExpEnabled(ConfigProvider ins, @NonNull String expId, @Nullable AbExpSlot abExpUtils) {
        return false;
    }

    /**
     * Defaults to true, unlike isExpEnabled, which defaults to false.
     */
    public static boolean isProcessStartByUser(ConfigProvider ins) {
        return true;
    }

    public static void setListener(ConfigProvider ins, @Nullable ConfigProvider.ProviderListener listener) {

    }
}
