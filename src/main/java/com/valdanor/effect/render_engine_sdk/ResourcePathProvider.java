/*
 * Abstracts where effect resource files are found; every lookup is nullable. ResourcePathHelper
 * calls only getResPath and getDefaultPath.
 */
package com.valdanor.effect.render_engine_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResourcePathProvider {
    @Nullable
    String getStorageRoot();
    @Nullable
    String getPrimaryPath(@NonNull String resName);

    @Nullable
    String getSecondaryPath(@NonNull String resName);

    /**
     * resType receives fixed strings such as "smoothSkin" or "buildInRes" from ResourcePathHelper.
     */
    @Nullable
    String getResPath(@NonNull String resName, @NonNull String resType);
    @Nullable
    String getResDirPath(@NonNull String resDir);
    @Nullable
    String getFallbackPath(@NonNull String resName);
    @Nullable
    String getSubPath(@NonNull String resName);
    @Nullable
    String getCustomPath(@NonNull String resName);
    @Nullable
    String getDefaultPath(@NonNull String resName);
}
