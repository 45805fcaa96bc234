/*
 * An immutable cache key that names one file of one component version by component id, version and
 * path inside the component. Equality and hash use all three fields. Two keys built from the same
 * strings therefore find the same cache entry, and a key for a new version never matches entries
 * cached for an old one.
 */
package com.valdanor.pinduoduo.arch.vita.memory_cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class CacheMetaInfo {

    @NonNull
    private final String compId;

    @NonNull
    private final String compVersion;

    @NonNull
    private final String relativePath;

    /**
     * Values are stored as given, with no checks.
     */
    public CacheMetaInfo(@NonNull String compId, @NonNull String compVersion, @NonNull String relativePath) {
        this.compId = compId;
        this.compVersion = compVersion;
        this.relativePath = relativePath;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CacheMetaInfo that = (CacheMetaInfo) o;

        // Fields are compared with Objects.equals, so a null slipped past the annotations does not
        // throw here.
        if (!Objects.equals(compId, that.compId)) {
            return false;
        }
        if (!Objects.equals(compVersion, that.compVersion)) {
            return false;
        }
        return Objects.equals(relativePath, that.relativePath);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares; if one changes without the other, map
        // lookups in the cache break.
        return Objects.hash(compId, compVersion, relativePath);
    }

    @NonNull
    public String getCompId() {
        return compId;
    }

    @NonNull
    public String getCompVersion() {
        return compVersion;
    }

    @NonNull
    public String getRelativePath() {
        return relativePath;
    }

    @NonNull
    @Override
    public String toString() {
        return "CacheMetaInfo{" +
                "compId='" + compId + '\'' +
                ", compVersion='" + compVersion + '\'' +
                ", relativePath='" + relativePath + '\'' +
                '}';
    }
}
