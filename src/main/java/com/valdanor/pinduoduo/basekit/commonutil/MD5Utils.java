package com.valdanor.pinduoduo.basekit.commonutil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制；输入为 null 或读取失败时为空串。
 */
public final class MD5Utils {

    private MD5Utils() {
    }

    @NonNull
    public static String digest(@Nullable String text) {
        if (text == null) {
            return "";
        }
        return digest(text.getBytes(StandardCharsets.UTF_8));
    }

    @NonNull
    public static String digest(@Nullable byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        MessageDigest md = newDigest();
        md.update(bytes);
        return toHex(md.digest());
    }

    @NonNull
    public static String digest(@Nullable InputStream in) {
        if (in == null) {
            return "";
        }
        MessageDigest md = newDigest();
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return toHex(md.digest());
    }

    @NonNull
    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @NonNull
    private static String toHex(@NonNull byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
