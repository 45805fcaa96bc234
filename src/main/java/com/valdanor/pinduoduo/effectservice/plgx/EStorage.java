/*
 * Deletes a file under a tag and returns the cache and files directories, all through the
 * foundation's storage component.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.NonNull;

import app.effect2.Foundations;

import java.io.File;

public class EStorage {

    /**
     * Returns whether the storage component reported the file as deleted.
     */
    public boolean delete(@NonNull File file, @NonNull String tag) {
        return Foundations.foundation().STORAGE().deleteFile(file, tag);
    }

    public File getCacheDir() {
        return Foundations.foundation().STORAGE().getCacheDir();
    }

    public File getFilesDir() {
        return Foundations.foundation().STORAGE().getFilesDir();
    }


}
