/*
 * Wraps a File and an optional header map as a ComponentStream; the constructor sets only the
 * file, so headers stays null until assigned.
 */
package app.soltara;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Map;

public class FileResource implements ComponentStream {
    // resource info
    @Nullable
    public File file;
    @Nullable
    public Map<String, String> headers;

    public FileResource(@NonNull File file) {
        this.file = file;
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return headers;
    }

    @NonNull
    public File getFile() {
        return file;
    }

    /**
     * Empty body: releasing closes nothing and leaves both fields set.
     */
    @Override
    public void release() {
    }

}
