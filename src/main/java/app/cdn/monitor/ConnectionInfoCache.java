/*
 * Holds up to 60 recent connection descriptions per URL for failure reports.
 */
package app.cdn.monitor;

import android.util.LruCache;

public class ConnectionInfoCache {
    public static final LruCache<String, String> connectionInfos = new LruCache<>(60);

}
