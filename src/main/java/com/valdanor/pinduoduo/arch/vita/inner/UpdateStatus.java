package com.valdanor.pinduoduo.arch.vita.inner;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * Whether components are being updated right now, and which.
 */
public class UpdateStatus {
    public boolean isUpdating;
    @NonNull
    public Set<String> updatingComps = new HashSet<>();

    @NonNull
    @Override
    public String toString() {
        return "UpdateStatus{isUpdating=" + isUpdating + ", updatingComps=" + updatingComps + '}';
    }
}
