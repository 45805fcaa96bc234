/*
 * Maps the StorageProvider contract onto StorageUtils and FileUtils, resolving the cache and files
 * directories for the EFFECT scene.
 */
package com.valdanor.pinduoduo.effect.foundation;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.FileUtils;
import com.valdanor.pinduoduo.sensitive_api.storage.SceneType;

import app.effect.EffectApiKeys;
import app.effect2.Foundations;
import app.effect2.StorageProvider;
import app.storage2.StorageUtils;

import java.io.File;

public class StorageImpl implements StorageProvider {
    public static final String TAG = EffectApiKeys.buildKey("C_IStorage");

    @Override
    public boolean deleteFile(@NonNull File namespace, @NonNull String key) {
        // Deletes the entry named key inside the namespace directory and passes StorageUtils'
        // success flag straight back.
        return StorageUtils.deleteFile(namespace, key);
    }

    @Override
    public void createFile(@NonNull File namespace, @NonNull String key) {
        FileUtils.createFileIfNeed(namespace, false);
    }

    @NonNull
    @Override
    public File getCacheDir() {
        // Resolves the application through Foundations.foundation().APP_TOOLS() on every call, so
        // the foundation must be set up before storage is used. getFilesDir below follows the same
        // path.
        return StorageUtils.getCacheDirFor(Foundations.foundation().APP_TOOLS().application(), SceneType.EFFECT);
    }

    @NonNull
    @Override
    public File getFilesDir() {
        return StorageUtils.getFilesDirFor(Foundations.foundation().APP_TOOLS().application(), SceneType.EFFECT);
    }
}
