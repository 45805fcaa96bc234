package com.valdanor.pinduoduo.arch.vita.component;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One patcher per component, so patches of the same component never run side by side.
 */
public class ComponentPatchManager {
    private final Map<String, ComponentPatcher> patchers = new ConcurrentHashMap<>();

    @NonNull
    public ComponentPatcher getPatcher(@NonNull String compId) {
        ComponentPatcher patcher = patchers.get(compId);
        if (patcher == null) {
            synchronized (patchers) {
                patcher = patchers.get(compId);
                if (patcher == null) {
                    patcher = new ComponentPatcher(compId);
                    patchers.put(compId, patcher);
                }
            }
        }
        return patcher;
    }
}
