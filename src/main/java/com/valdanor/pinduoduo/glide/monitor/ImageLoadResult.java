/*
 * Enumerates image load outcomes, one success and seven failure kinds, each carrying a fixed
 * description string that getResultDesc returns.
 */
package com.valdanor.pinduoduo.glide.monitor;

public enum ImageLoadResult {
    SUCCESS("success"),
    FAILED_DECODE("failed_Decode"),
    FAILED_TIMEOUT("failed_SocketTimeout"),
    FAILED_SSL("failed_SSLHandshake"),
    FAILED_CONNECT("failed_Connect"),
    FAILED_SOCKET("failed_Socket"),
    FAILED_IO("failed_IO"),
    FAILED_UNKNOWN("failed_Unknown");

    private final String resultDesc;

    private ImageLoadResult(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getResultDesc() {
        return resultDesc;
    }
}
