package urls;

import androidx.annotation.NonNull;

/**
 * Route of a web page that the app opens by its page key: the page's ".html" route, which the
 * router opens in the web container.
 */
public final class RouteUrls {

    private RouteUrls() {
    }

    @NonNull
    public static String getUrl(@NonNull String pageKey) {
        return pageKey.endsWith(".html") ? pageKey : pageKey + ".html";
    }
}
