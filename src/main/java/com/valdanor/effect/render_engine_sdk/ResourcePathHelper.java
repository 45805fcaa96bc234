/*
 * Maps each beauty resource kind to a fixed type string for ResourcePathProvider.getResPath, so
 * callers only name the resource. getDefaultPath instead calls the provider's getDefaultPath with
 * "default" as the resource name.
 */
package com.valdanor.effect.render_engine_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ResourcePathHelper {
    /**
     * src is dereferenced directly, so it must not be null; a null path from the provider is
     * returned as is.
     */
    @Nullable
    public static String getBuildInResPath(ResourcePathProvider src, @NonNull String resName) {
        return src.getResPath(resName, "buildInRes");
    }

    @Nullable
    public static String getFaceLiftingPath(ResourcePathProvider src, @NonNull String resName) {
        // Same pattern as the other helpers, with the type "faceLifting".
        return src.getResPath(resName, /* type= */ "faceLifting");
    }

    @Nullable
    public static String getFacialFeatureReshapePath(ResourcePathProvider src, @NonNull String resName) {
        return src.getResPath(resName, "facialFeatureReshape");
    }

    @Nullable
    public static String getFacialFilterPath(ResourcePathProvider src, @NonNull String resName) {
        return src.getResPath(resName, "facialFilter");
    }

    @Nullable
    public static String getNewSmoothSkinPath(ResourcePathProvider src, @NonNull String resName) {
        return src.getResPath(resName, "newSmoothSkin");
    }

    @Nullable
    public static String getDefaultPath(ResourcePathProvider src) {
        return src.getDefaultPath("default");
    }

    @Nullable
    public static String getSmoothSkinPath(ResourcePathProvider src, @NonNull String resName) {
        return src.getResPath(resName, "smoothSkin");
    }
}
