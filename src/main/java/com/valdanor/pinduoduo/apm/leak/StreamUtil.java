/*
 * Small I/O helpers: one closes any Closeable or ZipFile and swallows every error; the other
 * streams a file's bytes into a caller-owned output stream through an 8 KB buffer.
 */
package com.valdanor.pinduoduo.apm.leak;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipFile;

public final class StreamUtil {

    public static void closeQuietly(Object out) {
        if (out == null) {
            return;
        }
        try {
            if (out instanceof Closeable) {
                ((Closeable) out).close();
            } else if (out instanceof ZipFile) {
                ((ZipFile) out).close();
            }
        } catch (Throwable tr) {
            // ignore
        }
    }

    /**
     * toFile is read from, not written to. The output stream is flushed but left open for the
     * caller, while the input is closed in finally even when a read or write throws.
     */
    public static void copyFileTo(File toFile, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(toFile));
            int size = 0;
            // read returns -1 at end of stream, and the loop stops on any count that is not
            // positive.
            while ((size = in.read(buffer)) > 0) {
                outputStream.write(buffer, 0, size);
            }
            outputStream.flush();
        } finally {
            closeQuietly(in);
        }
    }

}
