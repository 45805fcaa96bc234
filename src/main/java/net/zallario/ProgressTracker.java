/*
 * Records the latest progress values and forwards each event to an optional delegate listener, so
 * the caller can later read how many bytes were last reported done.
 */
package net.zallario;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.pdddiinterface.network.ProgressListener;

public class ProgressTracker implements ProgressListener {
    @Nullable
    public final ProgressListener delegate;
    /**
     * Holds the last reported value, not a sum, and is -1 after an event with unknown length.
     */
    public long bytesDone;
    public long totalBytes;

    public ProgressTracker(@Nullable ProgressListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProgress(long bytesRead, long contentLength) {
        this.bytesDone = bytesRead;
        this.totalBytes = contentLength;
        if(delegate != null) {
            delegate.onProgress(bytesRead, contentLength);
        }
    }

    public long getBytesDone() {
        return bytesDone;
    }
}
