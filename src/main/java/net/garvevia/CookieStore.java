/*
 * Persists OkHttp cookies in an MMKV store and reads them back by host. saveCookie keys a cookie
 * by name plus domain and skips the write when an equal cookie is already stored. Otherwise it
 * Java-serializes and Base64-encodes the cookie, and saveMultiCookie records it. Each domain entry
 * holds a comma-separated list of cookie keys, and each "cookie_"-prefixed entry holds one encoded
 * cookie. getCookiesForUrl rebuilds that layout through loadAllCookies and keeps the lists whose
 * domain matches the host.
 */
package net.garvevia;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.basekit.commonutil.Base64Utils;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.network.cookie.HttpCookies;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieStore {

    public static CookieStore instance;
    private final static String LOG_TAG = "CookieStore";
    public final MMKV kvStore;

    /**
     * Double-checked lazy creation: the unlocked null test skips the lock after the first call,
     * and the second test inside the class lock stops two racing threads from each creating an
     * instance.
     */
    public static CookieStore getInstance() {
        if (instance == null) {
            synchronized (CookieStore.class) {
                if (instance == null) {
                    instance = new CookieStore();
                }
            }
        }
        return instance;
    }

    public CookieStore(){
        kvStore = MMKV.withId("cookie_kv");
    }


    /**
     * Plain concatenation of item.name() and item.domain() with no separator. The result serves as the
     * cookie name in both the name list and the "cookie_" entry.
     */
    public String buildCookieKey(Cookie item){
        return item.name() + item.domain();
    }

    /**
     * Returns without writing when url or cookie is null or the cookie has no domain; any
     * exception thrown while loading, encoding or storing is logged and swallowed, so callers
     * never see a failure.
     */
    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {

        if (url == null || cookie == null) {
            return;
        }

        try {
            String cookieKey = buildCookieKey(cookie);

            // Cookies whose domain() is null are dropped; domain() becomes the list key passed to
            // saveMultiCookie.
            if(cookie.domain() == null){
                return;
            }

            // OkHttp's Cookie.equals compares value, expiry, domain, path and flags, so an
            // identical repeat skips the encode and write, while a changed value or expiry
            // replaces the stored copy.
            Cookie localCookie = loadCookie(cookieKey);

            if (localCookie != null && localCookie.equals(cookie)) {
            } else {
                // Wrapped in HttpCookies because decodeCookie only accepts that type back from the
                // object stream.
                String encodeStr = encodeCookie(new HttpCookies(cookie));
                saveMultiCookie(cookie.domain(), cookieKey, encodeStr);
            }

        } catch (Exception e) {
            PLog.e(LOG_TAG, e.getMessage()==null ? "" : e.getMessage());
        }
    }

    /**
     * Reverses encodeCookie: Base64 to bytes, bytes to an object, then unwraps HttpCookies.
     * Returns null when decoding or deserializing fails or the object is another type.
     */
    public Cookie decodeCookie(String encodeCookie) {
        Cookie cookie = null;
        try {
            byte[] bytes = Base64Utils.decode(encodeCookie);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object cookieTmp = ois.readObject();
            if (cookieTmp != null && cookieTmp instanceof HttpCookies) {
                cookie = ((HttpCookies) cookieTmp).getCookies();
            }
        } catch (IOException e) {
            PLog.e(LOG_TAG, "IOException in decodeCookie, e:%s", e.getMessage());
        } catch (ClassNotFoundException e) {
            PLog.e(LOG_TAG,"ClassNotFoundException in decodeCookie,e:%s", e.getMessage());
        } catch (Exception e) {
            PLog.i(LOG_TAG, e.getMessage() );
        }
        return cookie;
    }

    /**
     * Returns null on null input or an IOException; saveMultiCookie then writes nothing, because
     * it rejects an empty encoded value.
     */
    public String encodeCookie(HttpCookies cookie) {
        if (cookie == null) {
            return null;
        }
        String encoded = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(cookie);
            encoded = Base64Utils.encode(bos.toByteArray());
        } catch (IOException e) {
            PLog.e(LOG_TAG,"IOException in encodeCookie, e:%s", e.getMessage());
        }
        return encoded;
    }

    /**
     * Reads and decodes the whole store on every call. A list key matches when it equals the host
     * or is a dot-separated suffix of it, and all cookies under every matching key are returned. targetUrl must not
     * be null.
     */
    public synchronized List<Cookie> getCookiesForUrl(HttpUrl targetUrl) {
        List<Cookie> cookies = new ArrayList<>();
        Map<String, ConcurrentHashMap<String, Cookie>> domainCookies = loadAllCookies();
        for (String domain : domainCookies.keySet()) {
            // Example: host shop.a.com matches list keys a.com and shop.a.com, but host xa.com
            // does not match a.com, because a suffix match must begin with a dot.
            if (targetUrl.host() != null && (targetUrl.host().equals(domain) || targetUrl.host().endsWith("." + domain))) {
                ConcurrentHashMap<String, Cookie> itemCookies = domainCookies.get(domain);
                cookies.addAll(itemCookies.values());
            }
        }
        return cookies;
    }

    /**
     * Returns null for an empty name, a missing entry, or an entry that decodeCookie cannot turn
     * back into a cookie.
     */
    public final Cookie loadCookie(String cookieName) {
        if(!TextUtils.isEmpty(cookieName)) {
            String encodeCookie = kvStore.readString("cookie_" + cookieName);
            if (!TextUtils.isEmpty(encodeCookie)) {
                return decodeCookie(encodeCookie);
            }
        }
        return null;
    }

    /**
     * Maps each list key to a map of cookie key to cookie; names whose entry is missing or fails
     * to decode are left out, and a list with no decodable cookie gets no map.
     */
    public final Map<String, ConcurrentHashMap<String, Cookie>> loadAllCookies() {
        Map<String, ConcurrentHashMap<String, Cookie>> cookies = new ConcurrentHashMap<>();
        String [] keys = kvStore.getAllKeys();
        if(keys !=null && keys.length > 0) {

            for (String domain : keys) {

                if (TextUtils.isEmpty(domain)) continue;

                String cookieNamesStr = kvStore.readString(domain);
                // Entries prefixed "cookie_" hold encoded cookies, not name lists, so they are
                // skipped here and read only through the names in a list.
                if (TextUtils.isEmpty(cookieNamesStr) || domain.startsWith("cookie_"))
                    continue;
                String[] cookieNames = TextUtils.split(cookieNamesStr, ",");
                for (String cookieName : cookieNames) {
                    String encodeCookie = kvStore.getString("cookie_" + cookieName, null);
                    if (!TextUtils.isEmpty(encodeCookie)) {
                        Cookie cookie = decodeCookie(encodeCookie);
                        if (cookie != null) {
                            ConcurrentHashMap<String, Cookie> itemCookieMap = cookies.get(domain);
                            if (itemCookieMap == null) {
                                itemCookieMap = new ConcurrentHashMap<>();
                                cookies.put(domain, itemCookieMap);
                            }
                            itemCookieMap.put(cookieName, cookie);
                        }
                    }
                }
            }
        }
        return cookies;
    }

    /**
     * domain 对应可能有多个cookies
     * 支持一个cookie设置多次
     * domain - cookieName list
     * "cookie_" + cookieName - encodeCookie
     */
    public final void saveMultiCookie(String domain, String cookieName, String encodeCookie) {
        long now = SystemClock.elapsedRealtime();
        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(encodeCookie)) {
            String cookieNamesStr = kvStore.getString(domain, "");

            if (!TextUtils.isEmpty(cookieNamesStr)) {
                String[] cookieNamesTmp = TextUtils.split(cookieNamesStr, ",");
                boolean contains = false;
                for (String name : cookieNamesTmp) {
                    if (name.equals(cookieName)) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    cookieNamesStr += "," + cookieName;
                }
            } else {
                cookieNamesStr = cookieName;
            }

            // The list is written before the cookie entry; a listed name left without an entry is
            // skipped by loadAllCookies, which checks for an empty value.
            kvStore.putString(domain, cookieNamesStr);
            kvStore.putString("cookie_" + cookieName, encodeCookie).commit();

            PLog.i(LOG_TAG, "saveMultiCookieFromMMKV:cost:%d, domain:%s ,cookieNamesStr:%s ,cookieItemName:%s ",
                    (SystemClock.elapsedRealtime() - now), domain, cookieNamesStr, "cookie_" + cookieName);
        }
    }
}
