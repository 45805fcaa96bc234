/*
 * Decides for the two routed interceptor keys whether a plugin load should be blocked, where
 * returning true blocks it. Rules come from a JSON list in configuration, under a key built from
 * the plugin name. The first non-null rule that matches decides the outcome. A missing or
 * unparsable rule list, or no matching rule, lets the load proceed.
 */
package com.valdanor.pinduoduo.effect.plugin.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.basiccomponent.titan.util.JSONFormatUtils;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.di_framework.config.IInterceptor;
import com.valdanor.router.ModuleService;
import com.valdanor.router.annotation.Route;

import java.util.List;

import effect.component.ComponentKeys;
import loader.LoadRequest;
import app.goku.ExceptionReporter;

@Route({"effect_aipin_plugin_interceptor", "effect_codec_plugin_interceptor"})
public class PluginLoadInterceptor implements IInterceptor, ModuleService {

    @NonNull
    private final String TAG = ComponentKeys.componentKey("PluginLoadInterceptor_" + hashCode());

    @Override
    public boolean intercept(@NonNull LoadRequest plugin) {
        Logger.i(TAG, "intercept plugin:" + plugin);
        List<PluginRule> rules = loadRemoteConfig(plugin.pluginName);
        if (rules == null) {
            return false;
        }
        // A rule without a version covers every version; a rule whose state is off blocks the load.
        for (PluginRule rule : rules) {
            // Order matters: with [{"version":"2","state":true},{"state":false}], version "2" is
            // allowed because the first rule matches, while version "3" falls through to the
            // second rule and is blocked.
            if (rule != null && (rule.version == null || rule.version.equals(plugin.version))) {
                return !rule.state;
            }
        }
        // No rule matched, so the load is not intercepted.
        return false;
    }

    @Nullable
    private List<PluginRule> loadRemoteConfig(@NonNull String pluginName) {

        // Each plugin name has its own configuration key, so rules for one plugin never apply to
        // another.
        String dynamicRules = Configuration.getInstance()
                .getConfiguration("video_album.effect_load_plugin_rule_" + pluginName, null);

        if (dynamicRules != null) {
            try {
                return JSONFormatUtils.fromJson2List(dynamicRules, PluginRule.class);
            } catch (Exception e) {
                // A parse failure is reported and treated like absent configuration, which lets
                // the load through.
                ExceptionReporter.getInstance().report(e);
            }
        }
        return null;
    }

    public static class PluginRule {
        @SerializedName("state")
        boolean state;
        @SerializedName("version")
        @Nullable
        public String version;
    }

}
