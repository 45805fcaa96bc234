/*
 * Keeps one lazily created OkHttpClient and hands out calls made from it.
 */
package net.jaldetor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.network4.GzipRequestInterceptor;
import app.network4.NormalizeInterceptor;
import app.network4.RetryInterceptor;

import com.valdanor.pinduoduo.net_base.hera.model.Options;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * @Description okhttp holder
 */
public class OkHttpHolder {
    public volatile static OkHttpHolder instance;
    public OkHttpClient client;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the holder
     * exists.
     */
    public static OkHttpHolder getInstance() {
        if (instance == null) {
            synchronized (OkHttpHolder.class) {
                if (instance == null) {
                    instance = new OkHttpHolder();
                }
            }
        }
        return instance;
    }

    public OkHttpHolder() {
        // Application interceptors run in the order added: normalize, then retry, then gzip.
        client = new OkHttpClient.Builder()
                .addInterceptor(new NormalizeInterceptor())
                .addInterceptor(new RetryInterceptor())
                .addInterceptor(new GzipRequestInterceptor())
                .build();
    }

    @NonNull
    public Call newCall(@NonNull Request request, @Nullable Options options) {
        return client.newCall(request);
    }
}
