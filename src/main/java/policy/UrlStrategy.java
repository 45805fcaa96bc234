package policy;

import android.util.Pair;

import androidx.annotation.NonNull;

/**
 * One step of choosing the URL of a CDN fetch: first = the step applies, second = the URL after
 * it (the given URL when it does not apply). host is the source domain.
 */
public interface UrlStrategy {
    @NonNull
    Pair<Boolean, String> apply(String bizName, @NonNull String url, String host);
}
