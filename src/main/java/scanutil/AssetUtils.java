package scanutil;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Checks on the model files shipped in the assets.
 */
public final class AssetUtils {

    private AssetUtils() {
    }

    public static boolean exists(AssetManager assetManager, String path) {
        if (assetManager == null || path == null) {
            return false;
        }
        try (InputStream ignored = assetManager.open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
