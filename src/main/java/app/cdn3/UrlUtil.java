/*
 * String helpers for URLs: getting the host without returning null or throwing, rewriting an https
 * scheme to http, and dropping the query part.
 */
package app.cdn3;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

public class UrlUtil {

    /**
     * Returns "" for an empty input, a parse failure, or a URL with no host, such as a relative
     * "path/x". Callers never receive null.
     */
    public static String getHost(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return "";
        }

        try {
            Uri uri = Uri.parse(urlString);
            if (uri == null) {
                Logger.e("UrlUtils", "url:%s parse null", urlString);
                return "";
            } else {
                String host = uri.getHost();
                return host == null ? "" : host;
            }

        } catch (Exception e) {
            Logger.e("Cdn.UrlUtil", "url:%s parse exception:%s", urlString, e.toString());
            return "";
        }
    }

    public static String toHttp(@NonNull String url) {
        if (url.startsWith("https://")) {
            url = "http://" + url.substring("https://".length());
        }
        return url;
    }

    public static String stripQuery(@NonNull String url) {
        if (url.contains("?")) {
            int pos = url.indexOf("?");
            if (pos != -1) {
                url = url.substring(0, pos);
            }
        }
        return url;
    }
}
