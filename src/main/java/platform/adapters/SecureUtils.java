package platform.adapters;

import android.content.Context;

import java.util.Map;

/**
 * Entry to the security library that signs requests ("anti-token"). That native library is not
 * part of this build: it never counts as loaded, requests go without a token and no secure token
 * is made.
 */
public final class SecureUtils {

    private SecureUtils() {
    }

    public static boolean isLibraryLoaded() {
        return false;
    }

    /**
     * The anti-token header value; empty without the security library.
     */
    public static String getDeviceInfo(Context context) {
        return "";
    }

    /**
     * Null without the security library (callers check isLibraryLoaded first).
     */
    public static String generateSecureToken(Context context, Map<String, String> requestData) {
        return null;
    }
}
