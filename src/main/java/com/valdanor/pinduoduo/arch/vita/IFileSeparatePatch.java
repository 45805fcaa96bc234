package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A component whose files a host module lays out itself ("file separate"): it is told when a new
 * version arrived and says where the files of a version really are.
 */
public interface IFileSeparatePatch {
    interface ResultCallback {
        void onResult(boolean success, @Nullable String errorMsg);
    }

    class CompUpdatedInfo {
        @NonNull
        public final String compId;
        @NonNull
        public final String compVersion;
        @Nullable
        public final String compPath;
        @NonNull
        public final ResultCallback callback;
        @Nullable
        public final IFetcherListener.UpdateResult updateResult;
        @Nullable
        public final String sourcePath;

        public CompUpdatedInfo(@NonNull String compId, @NonNull String compVersion, @Nullable String compPath,
                               @NonNull ResultCallback callback, @Nullable IFetcherListener.UpdateResult updateResult,
                               @Nullable String sourcePath) {
            this.compId = compId;
            this.compVersion = compVersion;
            this.compPath = compPath;
            this.callback = callback;
            this.updateResult = updateResult;
            this.sourcePath = sourcePath;
        }
    }

    void onCompUpdated(@NonNull CompUpdatedInfo info);

    @Nullable
    String getCompActualDir(@NonNull String compId, @NonNull String version);
}
