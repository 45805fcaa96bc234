package policy;

import androidx.annotation.NonNull;

/**
 * Turns the URL a caller asked for into the source URL the CDN strategies start from.
 */
public interface RedirectResolver {
    @NonNull
    String resolve(@NonNull String originUrl);
}
