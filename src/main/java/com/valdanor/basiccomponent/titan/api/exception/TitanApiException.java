package com.valdanor.basiccomponent.titan.api.exception;

/**
 * 长连接接口请求在发出前失败。
 */
public class TitanApiException extends Exception {
    public TitanApiException(String message) {
        super(message);
    }

    public TitanApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
