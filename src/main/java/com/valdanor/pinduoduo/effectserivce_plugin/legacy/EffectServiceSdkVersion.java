/*
 * Reports to the plugin framework, under a route key, the plugin file name, this build's version
 * code and the lowest plugin version supported. That lowest version comes from remote
 * configuration, falling back to a fixed default when the value is absent or not a number.
 */
package com.valdanor.pinduoduo.effectserivce_plugin.legacy;

import androidx.annotation.NonNull;

import app.effect2.Foundations;
import app.goku.ExceptionReporter;
import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.di_framework.config.ISdkVersion;
import com.valdanor.router.annotation.Route;

import java.util.Collections;
import java.util.List;

@Route("effectserviceplugin")
public class EffectServiceSdkVersion implements ISdkVersion {
    final String esMinPluginVersionKey = "effectservice.effectserviceMinPluginVersion";

    @NonNull
    @Override
    public List<String> getFileName() {
        return Collections.singletonList("effectservice-plugin.apk");
    }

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
        String value = Foundations.foundation()
            .CONFIGURATION()
            .getConfiguration(esMinPluginVersionKey, null);
        if (value != null) {
            try {
                // Trimmed before parsing so surrounding whitespace is accepted, e.g. " 65200 "
                // yields 65200; any other non-numeric text is reported and the default is used.
                value = value.trim();
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                ExceptionReporter.getInstance().report(e);
            }
        }
        return 65100L;
    }
}
