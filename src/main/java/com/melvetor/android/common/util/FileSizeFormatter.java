/*
 * Turns a byte count into a two-decimal MB or KB string, or whole bytes at or below 1024; the test
 * is strict, so exactly 1048576 shows as "1024.00 KB".
 */
package com.melvetor.android.common.util;

/**
 * 文件大小格式化util类
 */
public class FileSizeFormatter {

    public static String format(double fileSize) {
        String sizeStr;
        double size;
        if (fileSize > 1024 * 1024) {
            // Truncates to whole kilobytes before dividing, e.g. 1572864.7 bytes gives 1536 KB and
            // then "1.50 MB".
            size = ((int) (fileSize / 1024) / 1024.0f);
            sizeStr = String.format("%.2f MB", size);
        } else if (fileSize > 1024) {
            size = fileSize / 1024.0f;
            sizeStr = String.format("%.2f KB", size);
        } else {
            sizeStr = String.format("%d bytes", (int) fileSize);
        }
        return sizeStr;
    }
}
