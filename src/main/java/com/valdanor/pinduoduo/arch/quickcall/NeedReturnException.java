package com.valdanor.pinduoduo.arch.quickcall;

/**
 * 请求被业务逻辑提前结束：调用方应直接返回，不再发出请求。
 */
public class NeedReturnException extends Exception {
    public NeedReturnException(String message) {
        super(message);
    }
}
