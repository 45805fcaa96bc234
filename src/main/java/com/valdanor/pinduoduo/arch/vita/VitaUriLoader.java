package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.model.VitaUriFile;

import java.util.List;
import java.util.Map;

/**
 * Resolves resource uris (host + path) to files inside installed components.
 */
public interface VitaUriLoader {
    interface Listener {
        void onLoadResult(@NonNull Map<String, VitaUriFile> result);
    }

    interface Builder {
        /**
         * The component to look in when a uri is not mapped to one.
         */
        @NonNull
        Builder defaultDirectory(@NonNull String directory);

        @Nullable
        VitaUriFile load(@NonNull String url);

        @NonNull
        Map<String, VitaUriFile> load(@NonNull List<String> urls);

        void load(@NonNull List<String> urls, @NonNull Listener listener);
    }

    @NonNull
    Builder builder();
}
