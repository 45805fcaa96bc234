/*
 * Declares a file loader that reports a last-modified time, opens a ComponentStream, takes
 * headers, checks validity and a version status, locks, and stores a file with headers.
 */
package app.soltara;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Map;

public interface FileLoader {

    long getLastModified();

    @Nullable
    ComponentStream openFile() throws IOException;

    void setHeaders(@Nullable Map<String, String> headers);

    boolean isValid();

    int checkStatus(@Nullable String version);

    boolean lock();

    void storeFile(@Nullable ComponentStream file, @Nullable String headers, boolean updated);

}
