package patch.file;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * The downloaded patch files.
 */
public final class PatchFileManager {
    private static final PatchFileManager INSTANCE = new PatchFileManager();

    private PatchFileManager() {
    }

    public static PatchFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * Deletes a downloaded patch that will not be applied; false when it could not be deleted.
     */
    public boolean discardPatch(@Nullable String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
