package policy;

import android.util.Pair;

import androidx.annotation.NonNull;

/**
 * Carrier free-flow (zero-rated) domains. The carrier's free-flow service is not available here,
 * so no fetch is marked free-flow and the URL stays.
 */
public class FreeFlowStrategy implements UrlStrategy {

    @NonNull
    @Override
    public Pair<Boolean, String> apply(String bizName, @NonNull String url, String host) {
        return new Pair<>(false, url);
    }
}
