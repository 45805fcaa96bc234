/*
 * Mutable per-request settings for CDN downloads: retry and download limits, a timeout, HTTPS and
 * backup-host switches, a primary host plus an optional host list, and two header maps. Both
 * header maps are ConcurrentHashMaps created with the object. The host list is created lazily as a
 * CopyOnWriteArrayList on the first non-null addHost. The add methods drop null input with a
 * warning log before writing anything.
 */
package app.cdn2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cdn.monitor.FetchDetail;

import com.valdanor.core.log.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CdnOptions {
    public int retryCount = 0;
    public int maxRetryCount = 3;
    public int maxDownloadTimes = 3;
    public long timeoutMillis;
    public boolean forceHttps = false;
    public boolean useBackupHost = false;
    public int cdnType;
    @Nullable
    public FetchDetail host;
    @Nullable
    public List<FetchDetail> hosts;
    public final Map<String, String> headers = new ConcurrentHashMap<>();
    public final Map<String, String> extraHeaders = new ConcurrentHashMap<>();
    public Object tag;


    /**
     * ConcurrentHashMap throws NullPointerException on null keys or values, so such pairs are
     * logged and dropped instead.
     */
    public void addHeader(@NonNull String key, @NonNull String value) {
        if (key == null || value == null) {
            Logger.w("Cdn.Options", "key or value may be null, key:" + key + ", value:" + value);
            return;
        }
        headers.put(key, value);
    }

    public void addHost(@Nullable FetchDetail host) {
        if (host == null) return;
        // The list stays null until the first non-null host arrives, so callers of getHosts must
        // handle null.
        if (hosts == null) {
            hosts = new CopyOnWriteArrayList<>();
        }
        hosts.add(host);
    }

    public void addExtraHeader(@NonNull String key, @NonNull String value) {
        if (key == null || value == null) {
            Logger.w("Cdn.Options", "key or value may be null, key:" + key + ", value:" + value);
            return;
        }
        extraHeaders.put(key, value);
    }

    public void addExtraHeaders(@NonNull Map<String, String> headers) {
        // Null or empty maps are logged and ignored; a non-empty map holding null entries would
        // still make putAll throw.
        if (headers == null || headers.size() == 0) {
            Logger.w("Cdn.Options", "headers or headers.size() may be null");
            return;
        }
        extraHeaders.putAll(headers);
    }

    @Nullable
    public FetchDetail getHost() {
        return host;
    }

    public void setHost(@Nullable FetchDetail host) {
        this.host = host;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nullable
    public List<FetchDetail> getHosts() {
        return hosts;
    }

    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }


}
