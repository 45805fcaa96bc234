package com.valdanor.pinduoduo.pdddiinterface.network;

/**
 * Told how many bytes of a request body have been written; -1 values mean unknown.
 */
public interface ProgressListener {
    void onProgress(long bytesDone, long contentLength);
}
