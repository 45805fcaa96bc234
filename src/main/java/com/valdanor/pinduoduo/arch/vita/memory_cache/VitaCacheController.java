package com.valdanor.pinduoduo.arch.vita.memory_cache;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.fs.comp.VitaComp;

/**
 * In-memory cache of component file bytes; null means not cached, read the file.
 */
public interface VitaCacheController {
    void preloadFromDisk(@Nullable VitaComp vitaComp);

    @Nullable
    byte[] getBytes(@Nullable String compId, @Nullable String relativePath, @Nullable String filePath, @Nullable String compVersion);

    @Nullable
    byte[] getBytes(@Nullable VitaComp vitaComp, @Nullable String relativePath);
}
