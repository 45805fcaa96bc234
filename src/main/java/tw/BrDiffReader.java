package tw;

import org.brotli.dec.BrotliInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import xmg.mobilebase.sevenfaith.lzma.CorruptedInputException;

/**
 * Reads a brotli-compressed diff archive (zip) entry by entry; between nextEntry() calls it reads
 * the data of the current entry. Broken data fails with CorruptedInputException.
 */
public class BrDiffReader extends InputStream {
    private final InputStream source;
    private ZipInputStream zip;

    public BrDiffReader(InputStream in) {
        this.source = in;
    }

    private ZipInputStream zip() throws IOException {
        if (zip == null) {
            zip = new ZipInputStream(new BrotliInputStream(source));
        }
        return zip;
    }

    /**
     * The next entry, or null at the end of the archive.
     */
    public BrDiffEntry nextEntry() throws IOException {
        try {
            ZipEntry entry = zip().getNextEntry();
            return entry == null ? null : new BrDiffEntry(entry);
        } catch (ZipException e) {
            throw new CorruptedInputException(e.getMessage());
        }
    }

    @Override
    public int read() throws IOException {
        try {
            return zip().read();
        } catch (ZipException e) {
            throw new CorruptedInputException(e.getMessage());
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            return zip().read(b, off, len);
        } catch (ZipException e) {
            throw new CorruptedInputException(e.getMessage());
        }
    }

    @Override
    public void close() throws IOException {
        if (zip != null) {
            zip.close();
        } else {
            source.close();
        }
    }
}
