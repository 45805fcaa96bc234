package com.valdanor.pinduoduo.arch.vita.client;

/**
 * The client of the component server. Env picks which server it talks to.
 */
public interface VitaClient {
    enum Env {
        ONLINE_PROD,
        ONLINE_TEST
    }

    interface Callback2<T> {
        void onResponse(int code, T resp);
    }
}
