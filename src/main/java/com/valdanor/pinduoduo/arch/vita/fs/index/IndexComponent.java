package com.valdanor.pinduoduo.arch.vita.fs.index;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An entry of the offline component index: a component key with the version and build the index
 * lists for it.
 */
public class IndexComponent {
    @NonNull
    private final String compKey;
    @NonNull
    private final String version;
    @Nullable
    private final String buildNo;

    public IndexComponent(@NonNull String compKey, @NonNull String version, @Nullable String buildNo) {
        this.compKey = compKey;
        this.version = version;
        this.buildNo = buildNo;
    }

    @NonNull
    public String getCompKey() {
        return compKey;
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    @Nullable
    public String getBuildNo() {
        return buildNo;
    }
}
