/*
 * Sends POST requests through the shared HttpCall builder and passes the outcome to an optional
 * HttpCallback. One overload sends a string body with a request timeout. The other sends a string
 * map and sets no timeout. On success the status code and data are passed on; on failure the
 * exception is passed on.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.cmt.CMTCallback;
import com.melvetor.android.common.http.HttpCall;
import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import java.util.HashMap;

@Domain(author = "sample-author")
public final class EHttpCall {

    /**
     * callback may be null; the request is still sent and its outcome is dropped. mainThread
     * decides whether the callback runs on the main thread.
     */
    public void requestServerData(@NonNull String body, String url, boolean mainThread, long timeout, @Nullable HttpCallback callback) {
        HttpCall.get().
                method("POST")
                .url(url)
                .params(body)
                .callbackOnMain(mainThread)
                .requestTimeout(timeout)
                .callback(new CMTCallback<String>() {
                    @Override
                    public void onSuccess(int statusCode, @Nullable String data) {
                        if (callback != null) {
                            callback.onResponseSuccess(statusCode, data);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Exception e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                }).
                build().
                execute();
    }

    /**
     * Unlike the string overload, requestTimeout is not set here, so the builder's own timeout
     * applies.
     */
    public void requestServerData(@NonNull HashMap<String, String> params, String url, boolean mainThread, @Nullable HttpCallback callback) {
        HttpCall.get().
                method("POST")
                .url(url)
                .params(params)
                .callbackOnMain(mainThread)
                .callback(new CMTCallback<String>() {
                    @Override
                    public void onSuccess(int statusCode, @Nullable String data) {
                        if (callback != null) {
                            callback.onResponseSuccess(statusCode, data);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Exception e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                }).
                build().
                execute();
    }

    /**
     * Callback shape for both request methods; the data and the exception may be null.
     */
    public interface HttpCallback {

        void onResponseSuccess(int statusCode, @Nullable String data);

        void onResponseError(int statusCode, @Nullable String error);

        void onFailure(@Nullable Exception e);

    }

}
