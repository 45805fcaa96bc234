package tw;

import java.util.zip.ZipEntry;

/**
 * One entry of a brotli diff archive.
 */
public class BrDiffEntry extends ZipEntry {

    public BrDiffEntry(ZipEntry entry) {
        super(entry);
    }
}
