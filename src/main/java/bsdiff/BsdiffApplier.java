package bsdiff;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Applies a bsdiff patch (header "BSDIFF40", then the control, diff and extra blocks) to the old
 * data. Blocks compressed with gzip are inflated; other blocks are read as they are.
 */
public final class BsdiffApplier {
    private static final String MAGIC = "BSDIFF40";
    private static final int HEADER_SIZE = 32;

    private BsdiffApplier() {
    }

    @NonNull
    public static byte[] apply(@NonNull byte[] oldData, @NonNull byte[] patch) throws IOException {
        if (patch.length < HEADER_SIZE || !MAGIC.equals(new String(patch, 0, 8, "US-ASCII"))) {
            throw new IOException("not a bsdiff patch");
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                || HEADER_SIZE + ctrlLen + diffLen > patch.length) {
            throw new IOException("corrupt bsdiff header");
        }
        int diffStart = HEADER_SIZE + (int) ctrlLen;
        int extraStart = diffStart + (int) diffLen;
        DataInputStream ctrl = new DataInputStream(block(patch, HEADER_SIZE, (int) ctrlLen));
        DataInputStream diff = new DataInputStream(block(patch, diffStart, (int) diffLen));
        DataInputStream extra = new DataInputStream(block(patch, extraStart, patch.length - extraStart));

        byte[] newData = new byte[(int) newSize];
        byte[] buf = new byte[8];
        long oldPos = 0;
        int newPos = 0;
        while (newPos < newSize) {
            long[] c = new long[3];
            for (int i = 0; i < 3; i++) {
                ctrl.readFully(buf);
                c[i] = offtin(buf, 0);
            }
            if (c[0] < 0 || c[1] < 0 || newPos + c[0] > newSize) {
                throw new IOException("corrupt bsdiff patch");
            }
            diff.readFully(newData, newPos, (int) c[0]);
            for (int i = 0; i < c[0]; i++) {
                long o = oldPos + i;
                if (o >= 0 && o < oldData.length) {
                    newData[newPos + i] += oldData[(int) o];
                }
            }
            newPos += (int) c[0];
            oldPos += c[0];
            if (newPos + c[1] > newSize) {
                throw new IOException("corrupt bsdiff patch");
            }
            extra.readFully(newData, newPos, (int) c[1]);
            newPos += (int) c[1];
            oldPos += c[2];
        }
        return newData;
    }

    private static InputStream block(byte[] patch, int offset, int length) throws IOException {
        InputStream in = new ByteArrayInputStream(patch, offset, length);
        if (length >= 2 && (patch[offset] & 0xff) == 0x1f && (patch[offset + 1] & 0xff) == 0x8b) {
            return new GZIPInputStream(in);
        }
        return in;
    }

    /**
     * bsdiff's signed 64-bit number: little-endian magnitude, sign in the top bit of the last byte.
     */
    private static long offtin(byte[] b, int off) {
        long y = b[off + 7] & 0x7f;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (b[off + i] & 0xff);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }
}
