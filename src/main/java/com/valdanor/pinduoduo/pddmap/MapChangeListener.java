package com.valdanor.pinduoduo.pddmap;

import androidx.annotation.Nullable;

/**
 * Implemented to receive the outcome of a feature pick query.
 */
public interface MapChangeListener {
    /**
     * @param result the picked feature, or null if none was picked
     */
    void onFeaturePickComplete(@Nullable FeaturePickResult result);
}
