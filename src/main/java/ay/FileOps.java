package ay;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers of the patcher.
 */
public final class FileOps {

    private FileOps() {
    }

    /**
     * Creates the file and its missing parent directories.
     */
    public static void createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("can not create dir " + parent.getAbsolutePath());
        }
        if (!file.createNewFile() && !file.isFile()) {
            throw new IOException("can not create file " + file.getAbsolutePath());
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
