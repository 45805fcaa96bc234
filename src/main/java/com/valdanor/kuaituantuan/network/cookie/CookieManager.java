/*
 * Serves as OkHttp's CookieJar by delegating to the shared CookieStore, logging the URL of each
 * load and each save.
 */
package com.valdanor.kuaituantuan.network.cookie;

import com.valdanor.im.logger.Log;

import java.util.Collections;
import java.util.List;

import net.garvevia.CookieStore;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieManager implements CookieJar {

    private final static String TAG = "CookieManager";


    public static volatile CookieManager instance;

    /**
     * Lazy singleton with double-checked locking; the volatile field makes the fully built
     * instance visible to other threads.
     */
    public static CookieManager getInstance() {
        if (instance == null) {
            synchronized (CookieManager.class) {
                if (instance == null) {
                    instance = new CookieManager();
                }
            }
        }
        return instance;
    }

    public final CookieStore cookieStore;

    private CookieManager() {
        cookieStore = CookieStore.getInstance();
    }


    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {

        Log.i(TAG, "loadForRequest, url:%s", url);

        // A null URL gets an empty list and never reaches the store.
        if (url != null) {
            return cookieStore.getCookiesForUrl(url);
        }
        return Collections.emptyList();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Log.i(TAG, "saveFromResponse, url:%s", url);

        // Nothing is saved when the URL is null or the list is null or empty; otherwise each
        // cookie is stored one at a time against the response URL.
        if (cookies != null && cookies.size() > 0 && url != null) {
            for (Cookie cookie : cookies) {
                cookieStore.saveCookie(url, cookie);
            }
        }

    }
}
