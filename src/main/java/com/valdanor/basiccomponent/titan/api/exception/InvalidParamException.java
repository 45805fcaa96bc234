package com.valdanor.basiccomponent.titan.api.exception;

/**
 * 请求或回调为空等参数错误。
 */
public class InvalidParamException extends TitanApiException {
    public InvalidParamException(String message) {
        super(message);
    }
}
