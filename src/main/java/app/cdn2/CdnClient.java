/*
 * Contract for a CDN download client: synchronous fetches return raw bytes or an OkHttp Response
 * and take optional CdnOptions, an asynchronous fetch reports through a DataCallback, and reset
 * and cancel sit alongside them.
 */
package app.cdn2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cdn.DataCallback;
import cdn.FetchTask;

import okhttp3.Response;

public interface CdnClient {
    void reset();

    @Nullable
    byte[] downloadBytes(@NonNull String uri, final @Nullable CdnOptions options) throws Exception;

    void downloadAsync(@NonNull final String uri, @Nullable final FetchTask.Attempt attempt, @NonNull final DataCallback callback);


    void cancel();


    @Nullable
    Response downloadResponse(@NonNull String uri, final @Nullable CdnOptions options) throws Exception;
}
