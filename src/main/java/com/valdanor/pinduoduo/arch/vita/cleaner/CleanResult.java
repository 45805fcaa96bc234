package com.valdanor.pinduoduo.arch.vita.cleaner;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Outcome of one component clean: bytes freed, and per cleaned component its removed version and
 * size.
 */
public class CleanResult {
    private final long totalSize;
    @NonNull
    private final Map<String, String> compIdVersionDetails;
    @NonNull
    private final Map<String, Long> compIdSizeDetails;

    public CleanResult(long totalSize, @NonNull Map<String, String> compIdVersionDetails, @NonNull Map<String, Long> compIdSizeDetails) {
        this.totalSize = totalSize;
        this.compIdVersionDetails = compIdVersionDetails;
        this.compIdSizeDetails = compIdSizeDetails;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @NonNull
    public Map<String, String> getCompIdVersionDetails() {
        return compIdVersionDetails;
    }

    @NonNull
    public Map<String, Long> getCompIdSizeDetails() {
        return compIdSizeDetails;
    }

    @NonNull
    @Override
    public String toString() {
        return "CleanResult{totalSize=" + totalSize + ", versions=" + compIdVersionDetails + ", sizes=" + compIdSizeDetails + '}';
    }
}
