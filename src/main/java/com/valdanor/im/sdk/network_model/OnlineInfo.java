package com.valdanor.im.sdk.network_model;

/**
 * An item of a list together with whether that user is online now.
 */
public class OnlineInfo<T> {

    private T info;
    private boolean online;

    public OnlineInfo() {
    }

    public OnlineInfo(T info, boolean online) {
        this.info = info;
        this.online = online;
    }

    public T getInfo() {
        return info;
    }

    public boolean isOnline() {
        return online;
    }
}
