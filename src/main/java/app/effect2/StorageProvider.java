/*
 * File-system contract exposing the files and cache directories, plus deleting and creating files
 * under a directory.
 */
package app.effect2;

import androidx.annotation.NonNull;

import java.io.File;

public interface StorageProvider {
    @NonNull
    File getFilesDir();
    @NonNull
    File getCacheDir();

    boolean deleteFile(@NonNull File dir, @NonNull String path);
    void createFile(@NonNull File dir, @NonNull String path);
}
