package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.model.ScanCompInfo;

import java.io.File;
import java.util.List;

/**
 * Debug override of components: a scanned package replaces a component's files locally (its
 * directory and version win over the installed ones) until it is cleared.
 */
public interface IVitaDebugger {
    interface IClearListener {
        void onCleared(boolean isSuccess);
    }

    interface IScanListener {
        void onPrepared();
    }

    interface IDownloadingListener {
        void onDownloading();
    }

    interface InterceptCompChangedListener {
        void onChanged();
    }

    void clear(@Nullable String componentId, @NonNull IClearListener listener);

    void enable(boolean enabled);

    long getCompInstallTime(@NonNull String componentId);

    @Nullable
    String getComponentDir(String componentId);

    @NonNull
    String getVersion(@NonNull String componentId);

    @Nullable
    String intercept(String componentId, String relativePath);

    void setScanResult(@NonNull String scanResult, @NonNull IScanListener scanListener,
                       @NonNull IDownloadingListener downloadingListener);

    void addInterceptCompChangedListener(@NonNull InterceptCompChangedListener listener);

    void removeInterceptCompChangedListener(@NonNull InterceptCompChangedListener listener);

    @NonNull
    List<ScanCompInfo> getAllInterceptedComps();

    @NonNull
    File getDebuggerDir();

    boolean isEnable();
}
