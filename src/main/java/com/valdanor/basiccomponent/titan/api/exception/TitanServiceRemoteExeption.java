package com.valdanor.basiccomponent.titan.api.exception;

/**
 * 调用长连接服务时跨进程调用失败。
 */
public class TitanServiceRemoteExeption extends TitanApiException {
    public TitanServiceRemoteExeption(String message, Throwable cause) {
        super(message, cause);
    }
}
