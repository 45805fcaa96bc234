package event.util;

import androidx.annotation.NonNull;

/**
 * One form per upload url, so events of one endpoint share one Domain: no spaces around it, a
 * scheme (https when none is given) and no trailing '/'.
 */
public class UrlUtils {

    @NonNull
    public static String normalizeUrl(@NonNull String url) {
        String result = url.trim();
        if (!result.contains("://")) {
            result = "https://" + result;
        }
        while (result.endsWith("/") && !result.endsWith("://")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
