package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.database.uri.UriInfo;

/**
 * The index from resource uris to component files, rebuilt as components change.
 */
public interface CompUpdater {
    boolean isInitialized();

    void init();

    @Nullable
    UriInfo getUriInfo(@NonNull String uri);
}
