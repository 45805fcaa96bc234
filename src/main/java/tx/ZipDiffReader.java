package tx;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import xmg.mobilebase.sevenfaith.lzma.CorruptedInputException;

/**
 * Reads a diff archive (zip) entry by entry; between nextEntry() calls it reads the data of the
 * current entry. Broken archive data fails with CorruptedInputException.
 */
public class ZipDiffReader extends InputStream {
    private final ZipInputStream zip;

    public ZipDiffReader(InputStream in) {
        this.zip = new ZipInputStream(in);
    }

    /**
     * The next entry, or null at the end of the archive.
     */
    public ZipDiffEntry nextEntry() throws IOException {
        try {
            ZipEntry entry = zip.getNextEntry();
            return entry == null ? null : new ZipDiffEntry(entry);
        } catch (ZipException e) {
            throw new CorruptedInputException(e.getMessage());
        }
    }

    @Override
    public int read() throws IOException {
        try {
            return zip.read();
        } catch (ZipException e) {
            throw new CorruptedInputException(e.getMessage());
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            return zip.read(b, off, len);
        } catch (ZipException e) {
            throw new CorruptedInputException(e.getMessage());
        }
    }

    @Override
    public void close() throws IOException {
        zip.close();
    }
}
