/*
 * Resolves per-scene files and cache directories for a context. DefaultStorageManager creates each
 * directory before returning it.
 */
package app.storage2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.sensitive_api.storage.SceneType;

import java.io.File;

public interface StorageLocator {
    @NonNull
    File getFilesDirFor(@NonNull Context context, @NonNull SceneType sceneType);

    @NonNull
    File getCacheDirFor(@NonNull Context context, @NonNull SceneType sceneType);
}
