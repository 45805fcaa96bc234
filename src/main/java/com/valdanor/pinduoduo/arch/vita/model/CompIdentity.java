/*
 * Pairs a component's unique name with a version string; both parts are marked non-null and can be
 * replaced through the setters after construction.
 */
package com.valdanor.pinduoduo.arch.vita.model;

import androidx.annotation.NonNull;

/**
 * 组件名和版本
 *
 */
public class CompIdentity {
    private @NonNull String uniqueName;
    private @NonNull String version;

    public CompIdentity(@NonNull String uniqueName, @NonNull String version) {
        this.uniqueName = uniqueName;
        this.version = version;
    }

    public @NonNull
    String getUniqueName() {
        return uniqueName;
    }

    public @NonNull
    String getVersion() {
        return version;
    }

    public void setUniqueName(@NonNull String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public void setVersion(@NonNull String version) {
        this.version = version;
    }
}
