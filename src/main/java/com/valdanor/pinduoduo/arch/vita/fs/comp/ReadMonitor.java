package com.valdanor.pinduoduo.arch.vita.fs.comp;

import androidx.annotation.NonNull;

/**
 * Follows the reading of a component: begin, the installed version found, its validation and the
 * release of the reader.
 */
public interface ReadMonitor {
    void onReadBegin(@NonNull String compId);

    void onReadLocalCompExist(@NonNull String compId, @NonNull String compVersion, boolean doExtractBackup, long lockReadCost);

    void onReadValidatePass(@NonNull String compId, @NonNull ComponentInfo info);

    void onReadValidateFail(@NonNull String compId, @NonNull ComponentInfo info);

    void onReadRelease(@NonNull String compId, @NonNull ComponentInfo info);
}
