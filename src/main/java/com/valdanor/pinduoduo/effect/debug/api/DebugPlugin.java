/*
 * Exposes a debug service that lives in a separate plugin. The shared instance builds, by
 * reflection, a generic plugin loader bound to the DebugService interface, then forwards prepare
 * calls and service lookups to it. If construction throws, the error is logged and plugin stays
 * null. After that, prepareIfNeed returns 0 and getService returns null.
 */
package com.valdanor.pinduoduo.effect.debug.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect2.Foundations;

import plugin.ActInfoItem;
import plugin.PluginLoader2;

import com.valdanor.pinduoduo.effect.e_component.utils.Reflector;

import effect.component.ComponentKeys;

public class DebugPlugin implements PluginLoader2<DebugService> {
    public final static DebugPlugin instance = new DebugPlugin();
    public PluginLoader2<DebugService> plugin;
    public DebugPlugin() {
        try {
            // The reflective constructor receives the component key, an ActInfoItem naming the
            // service, its plugin package and implementation class, and the interface class. The
            // cast to the generic loader type is unchecked.
            plugin = (PluginLoader2<DebugService>) Reflector.forNameWithDefaultLoader("com.valdanor.pinduoduo.effect.plugin.impl.PluginLoader")
                    .withConstructor(String.class,ActInfoItem.class,Class.class)
                    .newInstance(ComponentKeys.componentKey("DebugService"), new ActInfoItem(
                            "DebugService",
                            "com.valdanor.pinduoduo.effect.debug.tool.plugin",//apk包名
                            "com.valdanor.pinduoduo.effect.effect_debug_tool.DefaultDebugService"
                    ), DebugService.class);
        } catch (Exception e) {
            Foundations.foundation().LOG().e(ComponentKeys.componentKey("DebugService"),e);
        }
    }

    @Override
    public synchronized int prepareIfNeed(long code) {
        return plugin != null ? plugin.prepareIfNeed(code) : 0;
    }

    @Nullable
    @Override
    public DebugService getService() {
        return plugin != null ? plugin.getService() : null;
    }

    @Override
    public void onServiceAvailable(@NonNull DebugService service) {

    }
}
