package com.valdanor.im.sdk.utils;

import com.valdanor.im.common.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The MIME type of image and video data, told from its first bytes.
 */
public final class ImMimeTypeHelper {

    private static final int HEADER_SIZE = 16;

    private ImMimeTypeHelper() {
    }

    /**
     * Reads the header of the stream and closes it; null when the type is not known.
     */
    public static String getMimeType(InputStream inputStream) {
        byte[] header = new byte[HEADER_SIZE];
        int length = 0;
        try {
            while (length < HEADER_SIZE) {
                int read = inputStream.read(header, length, HEADER_SIZE - length);
                if (read < 0) {
                    break;
                }
                length += read;
            }
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return getMimeType(header, length);
    }

    private static String getMimeType(byte[] h, int length) {
        if (length >= 3 && (h[0] & 0xFF) == 0xFF && (h[1] & 0xFF) == 0xD8 && (h[2] & 0xFF) == 0xFF) {
            return "image/jpeg";
        }
        if (length >= 8 && (h[0] & 0xFF) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') {
            return "image/png";
        }
        if (length >= 6 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8') {
            return "image/gif";
        }
        if (length >= 12 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P') {
            return "image/webp";
        }
        if (length >= 2 && h[0] == 'B' && h[1] == 'M') {
            return "image/bmp";
        }
        if (length >= 12 && h[4] == 'f' && h[5] == 't' && h[6] == 'y' && h[7] == 'p') {
            String brand = new String(h, 8, 4);
            if (brand.startsWith("heic") || brand.startsWith("heix") || brand.startsWith("mif1")) {
                return "image/heic";
            }
            if (brand.startsWith("qt")) {
                return "video/quicktime";
            }
            return "video/mp4";
        }
        return null;
    }
}
