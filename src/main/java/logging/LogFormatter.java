package logging;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Log text of upload requests: tokens and authorization headers are masked, only their ends
 * stay readable.
 */
public class LogFormatter {

    private static final int VISIBLE = 4;

    public static String formatToken(@Nullable String token) {
        if (token == null) {
            return "null";
        }
        if (token.length() <= VISIBLE * 2) {
            return "****";
        }
        return token.substring(0, VISIBLE) + "****" + token.substring(token.length() - VISIBLE);
    }

    public static String formatMap(@Nullable Map<String, String> map) {
        if (map == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            String key = entry.getKey();
            sb.append(key).append('=').append(isSecret(key) ? formatToken(entry.getValue()) : entry.getValue());
        }
        return sb.append('}').toString();
    }

    public static String formatHeaders(@Nullable Map<String, String> headers) {
        return formatMap(headers);
    }

    private static boolean isSecret(@Nullable String key) {
        if (key == null) {
            return false;
        }
        String lower = key.toLowerCase();
        return lower.contains("token") || lower.contains("authorization") || lower.contains("cookie")
                || lower.contains("sign");
    }
}
