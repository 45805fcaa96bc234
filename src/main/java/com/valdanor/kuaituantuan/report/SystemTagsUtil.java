/*
 * Turns the device brand into a code for the "d" common tag. The brand is looked up in a JSON map
 * read from Configuration key "pmm.system_tags_config", falling back to a built-in default. The
 * JSON is parsed once into SystemTagsConfig when the class loads. Any brand that cannot be
 * resolved yields "-1".
 */
package com.valdanor.kuaituantuan.report;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.Locale;
import java.util.Map;

import app.util2.EmptyChecks;

public class SystemTagsUtil {
    private static final String TAG = "PddReport.SystemTagsUtil";
    /**
     * Parsed once at class initialisation, so config changes after that are not seen.
     */
    public static final SystemTagsConfig systemTagsConfig = parseSystemTagsConfig();

    public static class SystemTagsConfig {

        @SerializedName("device_config")
        @Nullable
        Map<String, String> deviceConfig;
    }

    public static String getDeviceCode() {
        // Upper-cased with the root locale: "Xiaomi" becomes "XIAOMI", which maps to "5" in the
        // default config.
        String upperCase = Build.BRAND.toUpperCase(Locale.ROOT);
        // An empty brand gives "-1" before the config is read.
        if (TextUtils.isEmpty(upperCase)) {
            return "-1";
        }
        SystemTagsConfig currentConfig = systemTagsConfig;
        // A null config, as from a failed parse, or an empty map returns "-1" with no log. Only an
        // unmatched brand logs a warning.
        if (currentConfig != null && !EmptyChecks.isMapEmpty(currentConfig.deviceConfig)) {
            if (currentConfig.deviceConfig.containsKey(upperCase)) {
                return currentConfig.deviceConfig.get(upperCase);
            }
            Logger.w(TAG, "getDeviceCode but not found, brand:" + upperCase);
        }
        return "-1";
    }

    /**
     * The Android release of the device, e.g. "14", as the "osV" tag carries it.
     */
    public static String getOsVersionCode() {
        return Build.VERSION.RELEASE;
    }

    private static SystemTagsConfig parseSystemTagsConfig() {
        // The default JSON is used when the key is absent. Any replacement must keep the
        // "device_config" object so it maps onto the @SerializedName field.
        String configuration = Configuration.getInstance().getConfiguration("pmm.system_tags_config", "{\n    \"device_config\": {\n        \"360\": \"31\",\n        \"OPPO\": \"2\",\n        \"HUAWEI\": \"3\",\n        \"VIVO\": \"1\",\n        \"HONOR\": \"35\",\n        \"REDMI\": \"36\",\n        \"XIAOMI\": \"5\",\n        \"SAMSUNG\": \"6\",\n        \"REALME\": \"37\",\n        \"ONEPLUS\": \"13\",\n        \"MEIZU\": \"8\",\n        \"LENOVO\": \"14\",\n        \"SMARTISAN\": \"12\",\n        \"MEITU\": \"34\",\n        \"NUBIA\": \"21\",\n        \"GIONEE\": \"7\",\n        \"HISENSE\": \"28\",\n        \"ZTE\": \"18\",\n        \"NOKIA\": \"32\",\n        \"DOOV\": \"24\"\n    }\n}");
        Logger.i(TAG, "parseSystemTagsConfig, systemTagsConfigStr:" + configuration);
        return JsonUtils2.fromJson(configuration, SystemTagsConfig.class);
    }
}
