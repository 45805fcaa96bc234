package com.valdanor.basiccomponent.titan.api;

/**
 * Told the outcome of a long-link task: its response bytes, or the error type and code.
 */
public interface CallBack {
    void onResponse(byte[] response);

    void onError(int errType, int errCode);
}
