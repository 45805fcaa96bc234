/*
 * Computes a file's MD5 digest as an uppercase hexadecimal string. fileMd5 streams the file
 * through MessageDigest in 1 KB chunks and hands the 16-byte digest to toHex, which maps each byte
 * to two characters from HEX_DIGITS.
 */
package app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMd5Util {
    public static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static final String fileMd5(File file) {
        InputStream inputStream = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            inputStream =
                    new FileInputStream(file);

            byte buffer[] = new byte[1024];
            int len;
            // The loop ends when read returns -1 at end of stream; a read of zero bytes would also
            // end it.
            while ((len = inputStream.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, len);
            }

            return toHex(messagedigest.digest());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static final String toHex(byte[] bytes) {
        int length = bytes.length;
        char[] chars = new char[length * 2];
        int pos = 0;
        for (int k = 0; ; k++) {
            if (k >= length)
                return new String(chars);
            int value = bytes[k];
            int next = pos + 1;
            // Shift binds tighter than the mask, and the unsigned shift gives the high nibble even
            // for negative bytes. For example, byte 0xAB (int value -85) yields 'A' here and then
            // 'B' below.
            chars[pos] = HEX_DIGITS[(0xF & value >>> 4)];
            pos = next + 1;
            chars[next] = HEX_DIGITS[(value & 0xF)];
        }
    }
}
