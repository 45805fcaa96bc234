/*
 * Picks the response header name that carries the CDN cache status for a host. A non-empty
 * per-host entry in the shared configuration strategy's domain map wins; an empty host, a missing
 * strategy, a missing or empty map, or no entry for the host all fall back to "X-Cache-Status".
 * The class also holds two shared exception instances.
 */
package app.cdn3;

import android.text.TextUtils;

import cdn2.ConfigManager;

import com.valdanor.basiccomponent.cdn.model.CdnTotalStrategy;

import java.net.SocketTimeoutException;
import java.util.Map;

public class CdnCacheUtil {

    private static final String CND_CACHE_HEADER_KEY = "X-Cache-Status";
    public static final Exception TIMEOUT_EXCEPTION = new SocketTimeoutException("timeout");
    public static final Exception FAKE_ASYNC_START_EXCEPTION = new Exception("fake_exception_async_start");

    public static String getCacheKeyHeader(String host) {
        if (TextUtils.isEmpty(host)) {
            return CND_CACHE_HEADER_KEY;
        }

        CdnTotalStrategy strategy = ConfigManager.getInstance().getTotalStrategy();
        if (strategy != null) {
            Map<String, String> domainMap = strategy.getDomainCdnCacheKeyMap();
            if (domainMap != null && domainMap.size() > 0) {
                String cacheKey = domainMap.get(host);
                if (!TextUtils.isEmpty(cacheKey)) {
                    return cacheKey;
                }
            }
        }
        return CND_CACHE_HEADER_KEY;
    }
}
