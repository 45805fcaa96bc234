/*
 * Fixed fallback values for impression options: every method ignores its ImpressionOptions
 * argument and returns a constant, an empty set or null, and the two void methods do nothing.
 */
package app.impression;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;

public final class ConfigDefaults {

    /**
     * Empty body; the view is not attached anywhere.
     */
    public static void attachDefault(ImpressionOptions options, @NonNull View view) {
        return;
    }

    @NonNull
    public static HashSet createDefaultSet(ImpressionOptions options) {
        // Returns a new empty set on each call, so callers get their own instance.
        return new HashSet<>();
    }

    public static void setDefaultTags(ImpressionOptions options, @NonNull String ...tags) {
    }

    @Nullable
    public static Bitmap createDefaultBitmap(ImpressionOptions options, @NonNull Drawable drawable) {
        return null;
    }

    public static boolean isDefaultDisabled(ImpressionOptions options) {
        return false;
    }

    public static boolean isDebugDefault(ImpressionOptions options) {
        return false;
    }

    public static boolean isLoggingDefault(ImpressionOptions options) {
        return false;
    }

    public static boolean isCacheDefault(ImpressionOptions options) {
        return true;
    }

    public static boolean isCompressDefault(ImpressionOptions options) {
        return true;
    }

    public static long getDefaultTimeout(ImpressionOptions options) {
        // Constant 90000, whatever options are passed.
        return 90000L;
    }

    /**
     * Computed in int and then widened: 1024 * 1024 * 50 = 52,428,800.
     */
    public static long getDefaultCacheSize(ImpressionOptions options) {
        // 50m
        return 1024 * 1024 * 50;
    }

    public static boolean isNetworkDefault(ImpressionOptions options) {
        return true;
    }

    public static boolean isPreloadDefault(ImpressionOptions options) {
        return true;
    }
}
