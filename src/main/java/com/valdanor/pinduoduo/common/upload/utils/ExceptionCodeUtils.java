package com.valdanor.pinduoduo.common.upload.utils;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * 上传失败时的异常分类码：0 无异常，1 超时，2 域名解析失败，3 连接失败，4 SSL 错误，
 * 5 其它 IO 错误，6 其它异常。
 */
public final class ExceptionCodeUtils {

    private ExceptionCodeUtils() {
    }

    public static int getExceptionCode(@Nullable Throwable exception) {
        if (exception == null) {
            return 0;
        }
        if (exception instanceof SocketTimeoutException || exception instanceof InterruptedIOException) {
            return 1;
        }
        if (exception instanceof UnknownHostException) {
            return 2;
        }
        if (exception instanceof ConnectException) {
            return 3;
        }
        if (exception instanceof SSLException) {
            return 4;
        }
        if (exception instanceof IOException) {
            return 5;
        }
        return 6;
    }
}
