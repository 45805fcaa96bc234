/*
 * Computes MD5 digests of strings, byte arrays and streams and renders them as hex text. The
 * string and stream variants both end in the shared hex converter. digest16 takes the middle of a
 * full digest, and digestName caches those 16-character results per name in a static map.
 */
package com.valdanor.im.common.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class MD5Utils {

    /**
     * Number of bytes updateDigest reads from a stream per call.
     */
    private static final int STREAM_BUFFER_LENGTH = 1024;
    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Maps each name to its digest16 result; only digestName fills it and nothing in this class
     * removes entries.
     */
    private static Map<String, String> sessionNameMd5 = new PoolMap<>(500);

    public static String digest(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        // Bytes come from the platform default charset, so the same text can hash differently
        // where the default charset differs.
        return digest(string.getBytes());
    }

    /**
     * Returns 32 uppercase hex characters, or null only when the MD5 algorithm is unavailable.
     */
    public static String digest(byte[] data) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(data);
            return byteArrayToHex(digester.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the stream to its end without closing it; returns null on a read error or a missing
     * algorithm.
     */
    public static String digest(InputStream data) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            updateDigest(digester, data);
            return byteArrayToHex(digester.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String digest16(String string) {
        String md5 = digest(string);
        if (TextUtils.isEmpty(md5)) {
            return "";
        }
        // A full digest has 32 hex characters; characters 8 to 23, which are bytes 4 to 11 of the
        // hash, form the 16-character short form.
        return md5.substring(8, 24);
    }

    public static String digestName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Empty names return before this point, so an empty result is never cached.
        if (sessionNameMd5.containsKey(name)) {
            return sessionNameMd5.get(name);
        }
        String md5 = digest16(name);
        sessionNameMd5.put(name, md5);
        return md5;
    }

    /**
     * Unlike digest(byte[]), this emits lowercase hex and returns null on any exception.
     */
    public static final String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char hexChars[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int first, so the mask is needed: byte 0xAB becomes
                // 0xFFFFFFAB, shifting right by 4 and masking gives 0xA ('a'), and the low mask
                // gives 0xB ('b').
                hexChars[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                hexChars[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes two characters per byte, high nibble first, in uppercase.
     */
    private static String byteArrayToHex(byte[] bytes) {
        char[] encodingTable = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int b;
        int j = 0;
        for (byte element : bytes) {
            b = element;

            hexChars[j++] = encodingTable[(b >>> 4) & 0xf];
            hexChars[j++] = encodingTable[b & 0xf];
        }

        return new String(hexChars);
    }

    /**
     * Feeds only the bytes actually read in each chunk and stops when read returns -1; the same
     * digest object is returned so calls can be chained.
     */
    public static MessageDigest updateDigest(MessageDigest digest, InputStream data) throws IOException {
        byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
        int read = data.read(buffer, 0, STREAM_BUFFER_LENGTH);
        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, STREAM_BUFFER_LENGTH);
        }
        return digest;
    }

}
