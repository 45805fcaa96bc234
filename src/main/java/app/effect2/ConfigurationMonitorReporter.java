package app.effect2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ConfigurationMonitorReporter {

    public static void reportComponent(ConfigurationMonitor monitor, @NonNull String module, @Nullable String version) {
        // With changeOnly on, a report that repeats the last recorded value for this key is
        // skipped.
        if (ConfigurationMonitor.changeOnly) {
            // The prefix keeps component, config and ab entries apart in the shared lastValues
            // map.
            String key = "component" + "_" + module;
            if (TextUtils.equals(version, String.valueOf(ConfigurationMonitor.lastValues.get(key)))) {
                return;
            }
            // Stored through String.valueOf, so a null version is kept as text.
            ConfigurationMonitor.lastValues.put(key, String.valueOf(version));
        }
        Map<String, String> metaMap = new HashMap<>();
        metaMap.put("eType", "remote_config_component");
        metaMap.put("remote_config_component_name", module);
        metaMap.put("remote_config_component_version", String.valueOf(version));
        // All three reports share event 90610; the eType entry tells them apart.
        Foundations.foundation().PMM().report(90610, metaMap, Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap());
    }

    public static void reportConfiguration(ConfigurationMonitor monitor, @NonNull String key, @Nullable String defVal, @Nullable String value) {
        if (ConfigurationMonitor.changeOnly) {
            String mapKey = "config" + "_" + key;
            if (TextUtils.equals(value, String.valueOf(ConfigurationMonitor.lastValues.get(mapKey)))) {
                return;
            }
            ConfigurationMonitor.lastValues.put(mapKey, String.valueOf(value));
        }
        Map<String, String> metaMap = new HashMap<>();
        metaMap.put("eType", "remote_config_configuration");
        metaMap.put("remote_config_configuration_key", key);
        metaMap.put("remote_config_configuration_default_value", String.valueOf(defVal));
        metaMap.put("remote_config_configuration_value", String.valueOf(value));
        Foundations.foundation().PMM().report(90610, metaMap, Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap());

    }

    public static void reportAb(ConfigurationMonitor monitor, @NonNull String key, @Nullable Boolean defVal, boolean value) {
        if (ConfigurationMonitor.changeOnly) {
            String mapKey = "ab" + "_" + key;
            Boolean boxedValue = value;
            // Identity comparison works here because autoboxing yields the cached Boolean.TRUE or
            // Boolean.FALSE on both sides.
            if (boxedValue == ConfigurationMonitor.lastValues.get(mapKey)) {
                return;
            }
            // Stored autoboxed, so later == checks see the same cached Boolean instance.
            ConfigurationMonitor.lastValues.put(mapKey, value);
        }
        Map<String, String> metaMap = new HashMap<>();
        metaMap.put("eType", "remote_config_ab");
        metaMap.put("remote_config_ab_key", key);
        metaMap.put("remote_config_ab_value", String.valueOf(value));
        metaMap.put("remote_config_ab_default_value", String.valueOf(defVal));
        Foundations.foundation().PMM().report(90610, metaMap, Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap());
    }
}
