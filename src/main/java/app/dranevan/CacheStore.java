/*
 * Cache contract keyed by a url and param pair, with a nullable get.
 */
package app.dranevan;

import androidx.annotation.Nullable;

public interface CacheStore<T> {

    @Nullable
    T get(String url, String param);

    boolean put(String url, String param, T model);
}
