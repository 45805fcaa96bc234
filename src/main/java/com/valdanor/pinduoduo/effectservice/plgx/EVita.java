/*
 * Resolves a resource name to a directory path by asking the foundation's VITA service for its
 * component directory.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.Nullable;

import app.effect2.Foundations;

public class EVita {
    public String loadResourcePath(@Nullable String vitaResourceName, @Nullable String vitaResourceVersion) {
        return Foundations.foundation().VITA().getComponentDir(vitaResourceName);
    }
}
