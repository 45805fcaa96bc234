package app.util;

import android.os.Looper;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests and encodings of the image loader's keys, and its thread checks: check() for the
 * main-thread entry points, init() for the worker-thread ones.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * The MD5 of the text as 32 lowercase hex digits.
     */
    @NonNull
    public static String hash(@NonNull String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    @NonNull
    public static String md5(@NonNull byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @NonNull
    public static String encodeBase64(@NonNull byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Throws unless called on the main thread.
     */
    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    /**
     * Throws when called on the main thread.
     */
    public static void init() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on a background thread");
        }
    }
}
