/*
 * Reads the cleanup settings (file thresholds, target size, day and cold-start counts, keep and
 * clean tags) as JSON from the config-center key component.vita_clean_config, passing an inline
 * JSON string as the default value, and always returns a non-null CleanConfig.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.cleaner.CleanConfig;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

public class CleanConfigProvider {
    public static @NonNull CleanConfig getCleanConfig() {
        CleanConfig cleanConfig = JsonUtils2.fromJson(
                VitaContext.getConfigCenter().getConfiguration("component.vita_clean_config",
                        "{" +
                                "\"file_threshold\":340," +
                                "\"target_size\":320," +
                                "\"active_days\":30," +
                                "\"cold_start_times\":7," +
                                "\"days_without_use\":30," +
                                "\"keep_tags\":[\"so\",\"builtInOnly\"]," +
                                "\"clean_tags\":[\"resource\",\"code\"]" +
                                "}"),
                CleanConfig.class);

        // If fromJson yields null, a default-constructed CleanConfig is returned, so its field
        // values come from that class's own initial values rather than from the inline JSON above.
        if (cleanConfig == null) {
            cleanConfig = new CleanConfig();
        }
        return cleanConfig;
    }
}
