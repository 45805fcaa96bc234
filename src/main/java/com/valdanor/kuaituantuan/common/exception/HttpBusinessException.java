/*
 * Unchecked exception that carries a BaseResponse and uses its getMessage as the exception
 * message, so the response must be non-null.
 */
package com.valdanor.kuaituantuan.common.exception;

import com.valdanor.kuaituantuan.common.base.BaseResponse;

/**
 * 业务异常-服务端返回的错误
 */
public class HttpBusinessException extends RuntimeException {

    private final BaseResponse errorResponse;

    public HttpBusinessException(BaseResponse errorResponse) {
        super(errorResponse.getMessage());
        this.errorResponse = errorResponse;
    }
}
