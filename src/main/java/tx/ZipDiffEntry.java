package tx;

import java.util.zip.ZipEntry;

/**
 * One entry of a diff archive.
 */
public class ZipDiffEntry extends ZipEntry {

    public ZipDiffEntry(ZipEntry entry) {
        super(entry);
    }
}
