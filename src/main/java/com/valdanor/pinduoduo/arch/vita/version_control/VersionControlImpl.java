/*
 * Decides whether a component version may be used, from per-component rules kept in the config
 * center. The constructor loads the rules and registers a listener that reloads them whenever the
 * key changes, replacing the whole map. A component with no rule is always allowed, and each
 * denial is reported to the error tracker.
 */
package com.valdanor.pinduoduo.arch.vita.version_control;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.build.BuildInfo;
import com.google.gson.reflect.TypeToken;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.IConfigCenter;
import com.valdanor.pinduoduo.arch.vita.module.ErrorTracker;
import com.valdanor.pinduoduo.arch.vita.module.VersionController;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.HashMap;
import java.util.Map;

public class VersionControlImpl implements VersionController {

    private static final String TAG = "Vita.VersionControlImpl";
    private static final String VERSION_CONTROL_KEY = "component.version_control";
    @Nullable
    private IConfigCenter configCenter;
    @NonNull
    private ErrorTracker reporter;
    @NonNull
    private Map<String, VersionRule> versionRules = new HashMap<>();

    /**
     * With a null config center the constructor returns at once: rules stay empty, so every
     * version is allowed and reporter, still null, is never reached.
     */
    public VersionControlImpl(@Nullable IConfigCenter configCenter, @NonNull ErrorTracker reporter) {
        if (configCenter == null) {
            return;
        }
        this.configCenter = configCenter;
        this.reporter = reporter;
        loadConfig();
        configCenter.registerConfigListener(VERSION_CONTROL_KEY, false, this::onConfigChanged);
    }

    @Override
    public boolean isVersionAllowed(@NonNull String compId, @NonNull String version) {
        // Checks against the running app's own version name.
        return isVersionAllowed(compId, version, BuildInfo.getVersionName());
    }

    @Override
    public boolean isVersionAllowed(@NonNull String compId, @NonNull String version, @NonNull String appVersion) {
        // The rule alone judges the version and app version; no rule means allowed.
        VersionRule rule = versionRules.get(compId);
        if (rule != null) {
            boolean allowed = rule.isVersionAllowed(version, appVersion);
            if (!allowed) {
                reporter.track(compId, 33);
            }
            return allowed;
        }
        return true;
    }

    private void loadConfig() {
        if (configCenter == null) {
            return;
        }
        // The default is an empty JSON object, so a missing entry means no rules.
        String configJson = configCenter.getConfiguration(VERSION_CONTROL_KEY, "{}");
        Logger.i(TAG, "version control config: %s", configJson);
        Map<String, VersionRule> config = JsonUtils2.fromJson(configJson,
                new TypeToken<Map<String, VersionRule>>() {}
        );
        // A null parse result keeps the old rules. A parsed map replaces the old one whole rather
        // than merging, so a component dropped from the config loses its rule.
        if (config != null) {
            versionRules = config;
            Logger.i(TAG, "load version control: %s", config);
        }
    }

    /**
     * Key and value are ignored; loadConfig reads the current value from the config center again.
     */
    private void onConfigChanged(String key, String value) {
        loadConfig();
    }

}
