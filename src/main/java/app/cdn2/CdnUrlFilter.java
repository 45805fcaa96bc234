/*
 * Predicate deciding whether a given URI string is accepted.
 */
package app.cdn2;

import androidx.annotation.NonNull;

public interface CdnUrlFilter {
    boolean accept(@NonNull String uri);
}
