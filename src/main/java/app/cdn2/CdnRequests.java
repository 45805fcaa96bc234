/*
 * Static helper that takes a CdnClient, a URL, an optional FetchTask.Attempt and a DataCallback
 * for CDN downloads.
 */
package app.cdn2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cdn.DataCallback;
import cdn.FetchTask;

public final class CdnRequests {
    public static void downloadWith(CdnClient cdnClient, @NonNull String url, @Nullable FetchTask.Attempt attempt, @NonNull final DataCallback callback) {
        // 空实现
    }
}
