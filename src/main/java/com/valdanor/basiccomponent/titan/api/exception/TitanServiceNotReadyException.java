package com.valdanor.basiccomponent.titan.api.exception;

/**
 * 长连接服务尚未绑定。
 */
public class TitanServiceNotReadyException extends TitanApiException {
    public TitanServiceNotReadyException(String message) {
        super(message);
    }
}
