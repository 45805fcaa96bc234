package com.valdanor.pinduoduo.arch.quickcall;

import androidx.annotation.NonNull;

import java.io.IOException;

import okio.g_2;
import okio.t_2;

/**
 * Each w() is passed on first. Then byteCount adds to bytesWritten, and onProgress gets the
 * running total with the length given at construction.
 */
public class ProgressSource extends g_2 {
    public final long contentLength;
    public final DownloadCallback2 downloadCallback;
    public long bytesWritten = 0L;

    public ProgressSource(DownloadCallback2 downloadCallback, t_2 delegate, long contentLength) {
        super(delegate);
        this.downloadCallback = downloadCallback;
        this.contentLength = contentLength;
    }

    @Override
    public void w(@NonNull okio.c_2 source, long byteCount) throws IOException {
        super.w(source, byteCount);
        bytesWritten += byteCount;
        downloadCallback.listener.onProgress(bytesWritten, contentLength);
    }
}
