package com.valdanor.pinduoduo.arch.quickcall;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import config.ResponseConfig;
import callinfo.FastWebDetailModel;
import okhttp3.Response;

/**
 * Holds the okhttp response with its parsed body or error. getCode and isSuccessful require a
 * non-null rawResponse.
 */
public class CallResponse<T, ET> {

    /**
     * The request response from the network.
     */
    public final Response rawResponse;

    /**
     * (Nullable) The parsed body of a successful response.
     */
    @Nullable
    public final T body;

    /**
     * (Nullable) The error of a failed response.
     */
    @Nullable
    public final ET error;


    /**
     * Body text of a failed response.
     */
    @Deprecated
    public final String message;


    /**
     * Extra values attached to the response.
     */

    @Nullable
    public Map<String, Object> extras = new HashMap<>();


    /**
     * Create a synthetic response from {@code rawResponse} with {@code body} as the deserialized
     * body.
     */
    public CallResponse(@Nullable Response rawResponse, @Nullable T body, @Nullable String msg, @Nullable ET error, @Nullable Map<String, Object> extras, @Nullable ResponseConfig config) {
        this.rawResponse = rawResponse;
        this.body = body;
        this.message = msg;
        // This replaces the field's initial map, so extras is null when null is passed. config is
        // not stored.
        this.extras = extras;
        this.error = error;
    }

    public void addDetail(@NonNull FastWebDetailModel detailModel) {
        // The model is silently dropped when extras is null. A second call replaces the earlier
        // model under the same key.
        if (extras != null) {
            extras.put("fastWebDetailModel", detailModel);
        }
    }


    /**
     * Returns the parsed body of a successful response, or null otherwise.
     */
    @Nullable
    public T getBody() {
        return body;
    }


    /**
     * Returns the HTTP status code.
     */
    public int getCode() {
        return rawResponse.code();
    }


    /**
     * @return the body text of a failed response
     */
    @Deprecated
    @Nullable
    public String getMessage() {
        return message;
    }


    /**
     * Returns {@code true} if the status code is in the range [200..300)
     */
    public boolean isSuccessful() {
        return rawResponse.isSuccessful();
    }


    @Nullable
    public Response getRawResponse() {
        return rawResponse;
    }
}
