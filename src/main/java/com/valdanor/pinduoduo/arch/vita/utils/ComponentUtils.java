package com.valdanor.pinduoduo.arch.vita.utils;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.List;

/**
 * Per-component exceptions to the file system housekeeping, from remote config.
 */
public final class ComponentUtils {
    private ComponentUtils() {
    }

    /**
     * Components listed in "component.vita_gc_ignore_comps" keep files that their manifest does
     * not list.
     */
    public static boolean shouldIgnoreGc(@Nullable String compId) {
        if (compId == null) {
            return false;
        }
        String config = VitaContext.getConfigCenter().getConfiguration("component.vita_gc_ignore_comps", "");
        List<String> comps = JsonUtils2.parseList(config, String.class);
        return comps != null && comps.contains(compId);
    }
}
