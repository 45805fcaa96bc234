/*
 * Supplies, under the route key "effect_debug_tool_plugin", the host build's version code as the
 * SDK version and a minimum plugin version read from configuration, with a built-in fallback. The
 * plugin file list holds a single APK name.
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

@Route("effect_debug_tool_plugin")
public class DebugToolPluginSdkVersion implements ISdkVersion {

    final String debugToolMinPluginVersionKey = "debugToolMinPluginVersion";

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
        // Returned when the configuration value is missing or not a valid long.
        long debugToolMinPluginVersion = 62500;
        String debugToolMinVersionStr = Configuration.getInstance().getConfiguration(debugToolMinPluginVersionKey, null);
        if (debugToolMinVersionStr != null) {
            try {
                // Trimming lets padded values parse; a malformed value is reported to
                // ExceptionReporter and leaves the default unchanged.
                debugToolMinPluginVersion = Long.parseLong(debugToolMinVersionStr.trim());
            } catch (NumberFormatException e) {
                ExceptionReporter.getInstance().report(e);
            }
        }

        return debugToolMinPluginVersion;
    }

    @NonNull
    @Override
    public List<String> getFileName() {
        return Collections.singletonList("effect_debug_tool_plugin.apk");
    }
}
