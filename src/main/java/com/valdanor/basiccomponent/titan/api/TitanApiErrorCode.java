package com.valdanor.basiccomponent.titan.api;

/**
 * 长连接接口请求的错误码。成功为 0，HTTP 状态码按原值，其余为负数。
 */
public enum TitanApiErrorCode {
    TITAN_SUCCESS(0),
    TITAN_HTTP_STATUS_CODE_302(302),
    TITAN_INTERNAL_EXCEPTION(-1),
    TITAN_NOT_CONNECTED(-2),
    TTIAN_DISABLE_BY_LOCAL(-3),
    TITAN_DISABLE_BY_SERVER(-4),
    TITAN_INVALID_URL(-5),
    TITAN_UNSUPPORT_HOST(-6),
    TITAN_NOT_FOUND_API(-7),
    TITAN_API_NEED_AUTH(-8),
    TITAN_API_APP_VERSION_MISTMATCH(-9),
    TITAN_API_ABKEY_MISMATCH(-10),
    TITAN_FAILED_TOO_MUCH_ON_THIS_API(-11),
    TITAN_API_DEBUG_DISABLE(-12),
    TITAN_API_HIT_BLACKLIST(-13),
    TITAN_API_HIT_FAST_REJECT(-14),
    TITAN_API_BIG_BODY(-15),
    TITAN_API_TITAN_ANR_TIMEOUT(-16),
    TITAN_INVALID_PARAM(-17);

    private final int value;

    TitanApiErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static boolean isBigBodyErrorCode(int errorCode) {
        return errorCode == TITAN_API_BIG_BODY.value;
    }

    public static boolean isFastRejectErrorCode(int errorCode) {
        return errorCode == TITAN_API_HIT_FAST_REJECT.value;
    }

    /**
     * 请求没有送达服务端的错误可以改走 HTTP 重试。
     */
    public static boolean errorCodeCanRetry(int errorCode) {
        return errorCode == TITAN_NOT_CONNECTED.value
                || errorCode == TITAN_INTERNAL_EXCEPTION.value
                || errorCode == TTIAN_DISABLE_BY_LOCAL.value
                || errorCode == TITAN_DISABLE_BY_SERVER.value
                || errorCode == TITAN_INVALID_URL.value
                || errorCode == TITAN_UNSUPPORT_HOST.value
                || errorCode == TITAN_NOT_FOUND_API.value
                || errorCode == TITAN_API_NEED_AUTH.value
                || errorCode == TITAN_API_APP_VERSION_MISTMATCH.value
                || errorCode == TITAN_API_ABKEY_MISMATCH.value
                || errorCode == TITAN_FAILED_TOO_MUCH_ON_THIS_API.value
                || errorCode == TITAN_API_DEBUG_DISABLE.value
                || errorCode == TITAN_API_HIT_BLACKLIST.value
                || errorCode == TITAN_API_HIT_FAST_REJECT.value
                || errorCode == TITAN_API_TITAN_ANR_TIMEOUT.value;
    }

    /**
     * 回包的 HTTP 状态码为重定向时可重试。
     */
    public static boolean isRedirectErrorCode(int httpCode) {
        return httpCode == 301 || httpCode == 302 || httpCode == 303 || httpCode == 307 || httpCode == 308;
    }
}
