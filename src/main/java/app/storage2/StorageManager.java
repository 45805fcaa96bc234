/*
 * Adds deletion of a named child under a parent to directory lookup, and reports the result as a
 * boolean.
 */
package app.storage2;

import androidx.annotation.NonNull;

import java.io.File;

public interface StorageManager extends StorageLocator {
    boolean deleteFile(@NonNull File parent, @NonNull String child);

    boolean deleteRecursively(@NonNull File parent, @NonNull String child);
}
