package util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;

/**
 * Hashing and encoding for image cache keys and watermark parameters, plus the device facts that
 * size the image caches.
 */
public final class HashUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HashUtils() {
    }

    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * Lower-case hex MD5 of the bytes.
     */
    public static String hash(byte[] bytes) {
        try {
            return toHexString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decodes URL-safe Base64 (as image-processing parameters carry it); null when the text is not
     * Base64.
     */
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The size for a secondary disk cache: half of the main cache's.
     */
    public static long scaledCacheSize(long diskCacheSize) {
        return diskCacheSize / 2;
    }

    /**
     * Whether the network monitor registers its receiver off the calling thread; it does not.
     */
    public static boolean isAsyncRegisterEnabled() {
        return false;
    }

    /**
     * Total and available memory in bytes, from /proc/meminfo; 0 where unknown.
     */
    public static long[] getMemoryInfo() {
        long[] info = new long[2];
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    info[0] = kiloBytes(line) * 1024L;
                } else if (line.startsWith("MemAvailable:")) {
                    info[1] = kiloBytes(line) * 1024L;
                }
            }
        } catch (Exception ignored) {
            // unreadable: the values stay 0
        }
        return info;
    }

    private static long kiloBytes(String line) {
        String digits = line.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
