/*
 * Stand-in for the native bsdiff patcher of the component patch library (no served package
 * applies bsdiff patches). It applies a BSDIFF40 patch whose control, diff and extra blocks are
 * stored uncompressed (the patch archive compresses the entry as a whole).
 */
package ww;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class BsdiffApplier {
    private static final int HEADER_SIZE = 32;

    private BsdiffApplier() {
    }

    /**
     * Writes the new file to out. ctrlIn, diffIn and extraIn are three readers of the same patch
     * entry, each at its start; the old file is read at random offsets.
     */
    public static void patch(InputStream oldIn, InputStream ctrlIn, InputStream diffIn, InputStream extraIn,
                             OutputStream out, File oldFile) throws IOException {
        byte[] header = new byte[HEADER_SIZE];
        readFully(ctrlIn, header, 0, HEADER_SIZE);
        if (!"BSDIFF40".equals(new String(header, 0, 8, "US-ASCII"))) {
            throw new IOException("bad bsdiff header");
        }
        long ctrlLen = offtin(header, 8);
        long diffLen = offtin(header, 16);
        long newSize = offtin(header, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0) {
            throw new IOException("bad bsdiff header");
        }
        skipFully(diffIn, HEADER_SIZE + ctrlLen);
        skipFully(extraIn, HEADER_SIZE + ctrlLen + diffLen);

        RandomAccessFile old = new RandomAccessFile(oldFile, "r");
        try {
            long oldSize = old.length();
            byte[] ctrl = new byte[24];
            byte[] buf = new byte[8192];
            byte[] oldBuf = new byte[8192];
            long newPos = 0;
            long oldPos = 0;
            while (newPos < newSize) {
                readFully(ctrlIn, ctrl, 0, 24);
                long add = offtin(ctrl, 0);
                long copy = offtin(ctrl, 8);
                long seek = offtin(ctrl, 16);
                if (add < 0 || copy < 0 || newPos + add + copy > newSize) {
                    throw new IOException("corrupt bsdiff patch");
                }
                long left = add;
                while (left > 0) {
                    int n = (int) Math.min(buf.length, left);
                    readFully(diffIn, buf, 0, n);
                    readOld(old, oldSize, oldPos, oldBuf, n);
                    for (int i = 0; i < n; i++) {
                        buf[i] += oldBuf[i];
                    }
                    out.write(buf, 0, n);
                    left -= n;
                    oldPos += n;
                }
                newPos += add;
                left = copy;
                while (left > 0) {
                    int n = (int) Math.min(buf.length, left);
                    readFully(extraIn, buf, 0, n);
                    out.write(buf, 0, n);
                    left -= n;
                }
                newPos += copy;
                oldPos += seek;
            }
            out.flush();
        } finally {
            old.close();
        }
    }

    /**
     * n bytes of the old file from pos; bytes outside the file read as 0.
     */
    private static void readOld(RandomAccessFile old, long oldSize, long pos, byte[] dst, int n) throws IOException {
        for (int i = 0; i < n; i++) {
            dst[i] = 0;
        }
        long start = Math.max(pos, 0);
        long end = Math.min(pos + n, oldSize);
        if (start < end) {
            old.seek(start);
            old.readFully(dst, (int) (start - pos), (int) (end - start));
        }
    }

    private static long offtin(byte[] b, int off) {
        long y = b[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (b[off + i] & 0xFF);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }

    private static void readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(b, off, len);
            if (n < 0) {
                throw new EOFException("truncated bsdiff patch");
            }
            off += n;
            len -= n;
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        byte[] skip = new byte[8192];
        while (count > 0) {
            int n = in.read(skip, 0, (int) Math.min(skip.length, count));
            if (n < 0) {
                throw new EOFException("truncated bsdiff patch");
            }
            count -= n;
        }
    }
}
