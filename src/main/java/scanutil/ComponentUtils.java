package scanutil;

import java.io.File;

/**
 * Checks on the model files of a downloaded component folder.
 */
public final class ComponentUtils {

    private ComponentUtils() {
    }

    public static boolean exists(String componentDirPath, String relativePath) {
        return componentDirPath != null && new File(componentDirPath, relativePath).isFile();
    }
}
