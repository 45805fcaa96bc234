/*
 * Static helpers taking a FileLoader: getStatusCode always returns 0 and isCancelled always
 * returns false, whatever the arguments.
 */
package app.soltara;

import androidx.annotation.Nullable;

public final class LoaderUtils {
    public static int getStatusCode(FileLoader entryLoader, @Nullable String headers) {
        return 0;
    }

    public static boolean isCancelled(FileLoader entryLoader) {
        return false;
    }
}
