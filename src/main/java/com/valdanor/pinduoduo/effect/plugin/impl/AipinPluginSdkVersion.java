/*
 * Supplies, under the route key "effect_aipin_plugin", the host build's version code as the SDK
 * version and a minimum plugin version that remote configuration can override, falling back to a
 * built-in default. The plugin file list holds exactly one APK name.
 */
package com.valdanor.pinduoduo.effect.plugin.impl;

import androidx.annotation.NonNull;

import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.core.config.Configuration;
import com.valdanor.di_framework.config.ISdkVersion;
import com.valdanor.router.annotation.Route;

import java.util.Collections;
import java.util.List;

import app.goku.ExceptionReporter;

@Route("effect_aipin_plugin")
public class AipinPluginSdkVersion implements ISdkVersion {

    final String aipinMinPluginVersionKey = "aipin.aipinMinPluginVersion";

    @NonNull
    @Override
    public long sdkVersion() {
        return BuildInfo.getVersionCode();
    }

    @NonNull
    @Override
    public long supportMinVersion() {
        return getPluginMinVersion();
    }

    private long getPluginMinVersion() {
        // Default that is returned when the configuration key is absent or its value cannot be
        // parsed.
        long aipinMinPluginVersion = 65400;
        String aipinMinPluginVersionStr = Configuration.getInstance().getConfiguration(aipinMinPluginVersionKey, null);

        if (aipinMinPluginVersionStr != null) {
            try {
                // Whitespace is trimmed first, so " 65500 " parses to 65500; a value such as "abc"
                // is reported and the default stays in place.
                aipinMinPluginVersion = Long.parseLong(aipinMinPluginVersionStr.trim());
            } catch (NumberFormatException e) {
                ExceptionReporter.getInstance().report(e);
            }
        }
        return aipinMinPluginVersion;
    }

    @NonNull
    @Override
    public List<String> getFileName() {
        return Collections.singletonList("effect_aipin_plugin.apk");
    }
}
