/*
 * Writes an input stream's content to a target path.
 */
package app.effect2;

import java.io.IOException;
import java.io.InputStream;

public interface StreamFileWriter {
    void write(InputStream inputStream, String targetPath) throws IOException;
}
