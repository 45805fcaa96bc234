/*
 * Forwards writes to a wrapped sink, keeps a running byte total and reports it with the expected
 * length to the download listener after each write. A write that throws is neither counted nor
 * reported.
 */
package com.valdanor.pinduoduo.arch.quickcall;

import androidx.annotation.NonNull;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public class ProgressSource extends ForwardingSink {
    public final long contentLength;
    public final DownloadCallback2 downloadCallback;
    public long bytesWritten = 0L;

    public ProgressSource(DownloadCallback2 downloadCallback, Sink delegate, long contentLength) {
        super(delegate);
        this.downloadCallback = downloadCallback;
        this.contentLength = contentLength;
    }

    @Override
    public void write(@NonNull Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        bytesWritten += byteCount;
        downloadCallback.listener.onProgress(bytesWritten, contentLength);
    }
}
