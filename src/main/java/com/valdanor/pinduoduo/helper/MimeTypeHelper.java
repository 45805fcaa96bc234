package com.valdanor.pinduoduo.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按文件头判断媒体类型。读完文件头后关闭输入流；认不出时为空串。
 */
public final class MimeTypeHelper {
    private static final int HEADER_SIZE = 12;

    private MimeTypeHelper() {
    }

    @NonNull
    public static String getMimeType(@Nullable InputStream in) {
        String suffix = getSuffix(in);
        switch (suffix) {
            case "jpg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            case "mp4":
                return "video/mp4";
            default:
                return "";
        }
    }

    @NonNull
    public static String getSuffix(@Nullable InputStream in) {
        if (in == null) {
            return "";
        }
        byte[] h = new byte[HEADER_SIZE];
        int n;
        try {
            n = in.read(h);
        } catch (IOException e) {
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing more to read
            }
        }
        if (n >= 3 && (h[0] & 0xff) == 0xFF && (h[1] & 0xff) == 0xD8 && (h[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if (n >= 8 && (h[0] & 0xff) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') {
            return "png";
        }
        if (n >= 6 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8') {
            return "gif";
        }
        if (n >= 12 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P') {
            return "webp";
        }
        if (n >= 2 && h[0] == 'B' && h[1] == 'M') {
            return "bmp";
        }
        if (n >= 8 && h[4] == 'f' && h[5] == 't' && h[6] == 'y' && h[7] == 'p') {
            return "mp4";
        }
        return "";
    }
}
