package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The components registered as "file separate", each with the patch that handles its files.
 */
public class FileSeparatePatchManager {
    private final Map<String, IFileSeparatePatch> patches = new ConcurrentHashMap<>();

    public void register(@NonNull String compId, @NonNull IFileSeparatePatch patch) {
        patches.put(compId, patch);
    }

    public void unregister(@NonNull String compId) {
        patches.remove(compId);
    }

    public boolean isFileSeparate(@Nullable String compId) {
        return compId != null && patches.containsKey(compId);
    }

    @Nullable
    public IFileSeparatePatch getPatch(@Nullable String compId) {
        return compId == null ? null : patches.get(compId);
    }
}
