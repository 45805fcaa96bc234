/*
 * Contract for reading and updating downloadable effect components. It offers version,
 * resource-path, file-list and directory lookups by component id, batch fetches that report
 * per-component outcomes to an IFetcherListener, and a query for the ids currently updating.
 */
package com.valdanor.pinduoduo.effect.foundation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface VitaService {
    @Nullable
    String getComponentVersion(@Nullable String componentId);

    @Nullable
    String getResourcePath(@Nullable String componentId, @Nullable String path);

    @Nullable
    String[] getComponentFiles(@Nullable String componentId) throws IOException;

    void fetchLatestComps(@NonNull List<String> componentNames,
                          @Nullable String reportStage,
                          @Nullable IFetcherListener listener,
                          boolean isUserTrigger);

    /**
     * Shorthand for fetchLatestComps without a report stage; VitaImpl passes "unknown" in its
     * place.
     */
    void fetchComps(@NonNull List<String> componentNames,
                    @Nullable IFetcherListener listener,
                    boolean isUserTrigger);

    @Nullable
    String getComponentDir(@Nullable String componentId);

    Set<String> getUpdatingComps();
}
