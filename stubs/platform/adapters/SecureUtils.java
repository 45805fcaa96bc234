package platform.adapters;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the entry to the native security library that signs requests ("anti-token") and
 * makes the device's secure token; that library can't be had here. It counts as loaded; requests
 * go without an anti-token, and the secure token carries the device data as it is, in key order,
 * so the device-id server tells devices apart by it.
 */
public final class SecureUtils {

    private SecureUtils() {
    }

    public static boolean isLibraryLoaded() {
        return true;
    }

    /**
     * The anti-token header value; empty without the security library.
     */
    public static String getDeviceInfo(Context context) {
        return "";
    }

    /**
     * The device data as "key=value" pairs joined by "&", in key order; absent values are empty.
     */
    public static String generateSecureToken(Context context, Map<String, String> requestData) {
        StringBuilder token = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(requestData).entrySet()) {
            if (token.length() > 0) {
                token.append('&');
            }
            token.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return token.toString();
    }
}
