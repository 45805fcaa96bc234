/*
 * Static helpers that MecoEnvironment default methods delegate to; each takes the environment as
 * its first argument.
 */
package app.soltara;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.meco.base.WebViewType;

public final class MecoUtils {
    public static void prepareEnvironment(MecoEnvironment environment) {

    }

    public static void reportError(MecoEnvironment environment, @NonNull String tag, @Nullable String info) {

    }

    public static void cleanupEnvironment(MecoEnvironment environment) {

    }

    /**
     * Returns null, so getProcessName on a default environment yields null.
     */
    @Nullable
    public static String getPlaceholder(MecoEnvironment mecoEnvironment) {
        return null;
    }

    /**
     * Ignores its tag and returns a constant, which resolvePath passes through unchanged.
     */
    @NonNull
    public static String getDefaultUrl(MecoEnvironment mecoEnvironment, @NonNull String tag) {
        return "";
    }

    public static void applyWebViewType(MecoEnvironment environment, @NonNull WebViewType webViewType) {

    }
}
