package com.valdanor.pinduoduo.arch.quickcall;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.basekit.http.entity.HttpError;

import java.util.Map;

import config.ResponseConfig;
import okhttp3.Response;

/**
 * A CallResponse whose error type is fixed to HttpError. The constructor passes every argument
 * through unchanged.
 */
public class HttpResponse<T> extends CallResponse<T, HttpError> {


    /**
     * Create a synthetic response from {@code rawResponse} with {@code body} as the deserialized
     * body.
     */
    public HttpResponse(@Nullable Response rawResponse, @Nullable T body, @Nullable String msg, @Nullable HttpError error, @Nullable Map<String, Object> extras, @Nullable ResponseConfig config) {
        super(rawResponse, body, msg, error, extras, config);
    }


}
