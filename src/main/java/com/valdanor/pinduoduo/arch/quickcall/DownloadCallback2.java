/*
 * Streams a successful HTTP response body into a file and reports progress, then success or
 * failure, to a QuickCall.DownloadListener2. onResponse wraps the file sink in a ProgressSource,
 * which calls back into this object's listener on every write.
 */
package com.valdanor.pinduoduo.arch.quickcall;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.util.IoUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.Okio;

public class DownloadCallback2 implements Callback {

    public final QuickCall quickCall;
    public final QuickCall.DownloadListener2 listener;
    public final File file;

    public DownloadCallback2(QuickCall quickCall, QuickCall.DownloadListener2 listener, File file) {
        this.quickCall = quickCall;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        ProgressSource source = null;
        boolean resourceClosed = true;
        try {
            // A non-2xx status becomes an IOException, so it takes the same failure path as a
            // network error.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected response: " + response.toString());
            }
            long contentLength = response.body().contentLength();
            source = new ProgressSource(this, Okio.sink(file), contentLength);
            response.body().source().readAll(source);
            // Cleared just before close() so that if close() itself throws, the finally block does
            // not close the sink a second time. Any earlier failure leaves the flag set, and the
            // sink is then closed quietly.
            resourceClosed = false;
            source.close();
            listener.onSuccess(file);
        } catch (IOException e) {
            listener.onFailure(e);
        } finally {
            response.close();
            if (resourceClosed) {
                IoUtils.closeQuietly(source);
            }
        }
    }
}
