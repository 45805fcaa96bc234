package com.valdanor.pinduoduo.oaid.interfaces.message;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/** 通过宿主消息中心发出的一条消息 */
public class Message0 {
    @NonNull
    public final String name;
    @NonNull
    public final JSONObject payload;

    public Message0(@NonNull String name) {
        this(name, new JSONObject());
    }

    public Message0(@NonNull String name, @NonNull JSONObject payload) {
        this.name = name;
        this.payload = payload;
    }
}
