package com.melvetor.android.common.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.cmt.CMTCallback;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;

import java.io.IOException;
import java.util.Map;

/**
 * A string request sent through QuickCall. POST bodies are JSON: the given string as it is, or
 * the parameter map serialized.
 */
public final class HttpCall {
    private final QuickCall call;
    @Nullable
    private final CMTCallback<String> callback;

    private HttpCall(@NonNull QuickCall call, @Nullable CMTCallback<String> callback) {
        this.call = call;
        this.callback = callback;
    }

    @NonNull
    public static Builder get() {
        return new Builder();
    }

    public void execute() {
        if (callback == null) {
            call.enqueueWithoutCallback();
            return;
        }
        call.enqueue(new QuickCall.Callback2<String>() {
            @Override
            public void onFailure(@Nullable IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(@Nullable HttpResponse<String> response) {
                if (response == null) {
                    callback.onFailure(new IOException("empty response"));
                } else if (!response.isSuccessful()) {
                    callback.onFailure(new IOException("http code " + response.getCode()));
                } else {
                    callback.onSuccess(response.getCode(), response.getBody());
                }
            }
        });
    }

    public static final class Builder {
        private String method = "GET";
        private String url;
        private String body;
        private Map<String, String> params;
        private boolean callbackOnMain = true;
        private long requestTimeout;
        private CMTCallback<String> callback;

        @NonNull
        public Builder method(@NonNull String method) {
            this.method = method;
            return this;
        }

        @NonNull
        public Builder url(@NonNull String url) {
            this.url = url;
            return this;
        }

        @NonNull
        public Builder params(@Nullable String body) {
            this.body = body;
            return this;
        }

        @NonNull
        public Builder params(@Nullable Map<String, String> params) {
            this.params = params;
            return this;
        }

        @NonNull
        public Builder callbackOnMain(boolean callbackOnMain) {
            this.callbackOnMain = callbackOnMain;
            return this;
        }

        @NonNull
        public Builder requestTimeout(long timeoutMillis) {
            this.requestTimeout = timeoutMillis;
            return this;
        }

        @NonNull
        public Builder callback(@Nullable CMTCallback<String> callback) {
            this.callback = callback;
            return this;
        }

        @NonNull
        public HttpCall build() {
            QuickCall.Builder builder = new QuickCall.Builder()
                    .url(url)
                    .returnOnMain(callbackOnMain)
                    .timeout(requestTimeout);
            if ("POST".equalsIgnoreCase(method)) {
                if (body != null) {
                    builder.jsonBody(body);
                } else if (params != null) {
                    builder.jsonBody(params);
                } else {
                    builder.jsonBody("{}");
                }
            }
            return new HttpCall(builder.build(), callback);
        }
    }
}
