/*
 * Process-wide holder of one plugin loader for the effect service. getInstance creates it lazily
 * and without locking; the constructor wires the loader to the plugin package and implementation
 * class. Waiting for the plugin, fetching its service and registering weak availability listeners
 * are all passed straight to that loader.
 */
package com.valdanor.pinduoduo.effectserivce_plugin.legacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effect.plugin.impl.PluginLoader;
import com.valdanor.pinduoduo.effectservice.service.IEffectService;

import effect.component.ComponentKeys;
import effect.plugin.PluginConfig;
import effect.plugin.PluginLoader2;
import effect.plugin.ServiceListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

public class EffectServicePluginHolder implements PluginLoader2<IEffectService> {

    public static final AtomicReference<EffectServicePluginHolder> instanceRef = new AtomicReference<>();
    @NonNull
    public final PluginLoader<IEffectService> loader;


    public static EffectServicePluginHolder getInstance() {
        // Retries until an instance is published: when two threads race, only the one whose
        // compareAndSet succeeds is shared, and the loser returns that winner on its next pass.
        for (; ; ) {
            EffectServicePluginHolder instance = instanceRef.get();
            if (instance != null) {
                return instance;
            }
            instance = new EffectServicePluginHolder();
            if (instanceRef.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public EffectServicePluginHolder() {
        loader = new PluginLoader<>(
            ComponentKeys.componentKey("EffectServicePlugin"),
            new PluginConfig(
                "effectServicePlugin",
                "com.valdanor.pinduoduo.effect.effectservice.plugin",
                "com.valdanor.pinduoduo.effectservice.plugin.code.service.DefaultEffectService"
            ),
            IEffectService.class
        );
        // Registers this holder for availability callbacks on its own loader.
        loader.addServiceAvailableListener(this);
    }

    /**
     * The loader holds the listener weakly, so the caller must keep a strong reference for as long
     * as it wants callbacks.
     */
    public boolean addWeakListener(@NonNull WeakReference<ServiceListener<IEffectService>> listener) {
        return loader.addWeakServiceListener(listener);
    }

    @Override
    public int prepareIfNeed(long timeoutMs) {
        return loader.prepareIfNeed(timeoutMs);
    }

    @Override
    @Nullable
    public IEffectService getService() {
        return loader.getService();
    }

    @Override
    public void onServiceAvailable(@NonNull IEffectService service) {

    }
}
